/*
 * Handles the reply that carries the double size page: the progress dialog closes in every case,
 * then the bitmap goes to the gesture handler's magnifier, or a toast shows when none came.
 */
package com.nortavio.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.api.HistoryCallback;
import com.nortavio.util.DialogType;

/**
 * The double size page for the magnifier (ApiClient.get: msg.obj is the Bitmap or null).
 */
class FullSizeLoadListener extends HistoryCallback {
    private ViewerImageFragment fragment;

    FullSizeLoadListener(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogType.DIALOG.dismiss();
        // contentView is the pager's current page view (set in ViewerPagerAdapter.setPrimaryItem);
        // without it the magnifier has no image view to draw in.
        if (msg.obj == null || fragment.contentView == null) {
            AppContext.showToastRes(R.string.viewer_tpclcc);
            return;
        }
        fragment.gestureHandler.showMagnifier((Bitmap) msg.obj);
    }
}
