/*
 * Tracks one reload of a page. The fragment's loading flag is true only while the image is in
 * flight. With showIndicator, the host's progress dialog covers the same span. Failure, completion
 * and cancel all end through onLoadingCancelled, so each path clears the flag and the dialog the
 * same way.
 */
package com.nortavio.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.PatientImageActivity;

/**
 * A page asked for again with new parameters: loading is set while it comes, and with
 * showIndicator the screen's progress dialog shows meanwhile.
 */
class CachedImageListener implements ImageLoadingListener {
    private ViewerImageFragment fragment;
    private boolean showIndicator;

    CachedImageListener(ViewerImageFragment fragment, boolean showIndicator) {
        this.fragment = fragment;
        this.showIndicator = showIndicator;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Set before the null check, so the flag is raised even when the fragment has no activity.
        fragment.loading = true;
        // getActivity is null when the fragment is detached. The cast needs the host to be a
        // PatientImageActivity.
        if (showIndicator && fragment.getActivity() != null) {
            PatientImageActivity activity = (PatientImageActivity) fragment.getActivity();
            activity.showMessage(activity.getString(R.string.viewer_zzcltp));
            activity.showLoading();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Clears the state first, then shows the error toast.
        onLoadingCancelled(imageUri, view);
        AppContext.showToastRes(R.string.viewer_tpclcc);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Does nothing with the bitmap; it only ends the loading state.
        onLoadingCancelled(imageUri, view);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cleared even when the indicator was never shown.
        fragment.loading = false;
        if (showIndicator && fragment.getActivity() != null) {
            ((PatientImageActivity) fragment.getActivity()).hideLoading();
        }
    }
}
