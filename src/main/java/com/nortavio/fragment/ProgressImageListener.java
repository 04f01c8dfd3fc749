/*
 * Ties a progress bar's visibility to one Universal Image Loader load: shown when loading starts,
 * hidden when it completes, fails or is cancelled.
 */
package com.nortavio.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nortavio.util.AppLogger;

/**
 * Shows the given bar (may be null) while a page image loads.
 */
class ProgressImageListener implements ImageLoadingListener {
    private ViewerImageFragment fragment;
    private ProgressBar progressBar;

    ProgressImageListener(ViewerImageFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // With a null bar every callback does nothing except the failure log.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The log names the pane by fragmentId and gives the uri and the FailReason type.
        AppLogger.error("ViewerImageFragment", "pane " + fragment.fragmentId + ": " + imageUri + " " + failReason.getType());
        // Failure and completion both end in onLoadingCancelled, so the bar is hidden in one
        // place.
        onLoadingCancelled(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadingCancelled(imageUri, view);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (progressBar != null) {
            // GONE, unlike INVISIBLE, frees the bar's space once loading stops.
            progressBar.setVisibility(View.GONE);
        }
    }
}
