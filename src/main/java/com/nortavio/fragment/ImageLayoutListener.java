/*
 * Applies a layout chosen in a dialog to whichever pane activePane names.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;

import com.nortavio.AppContext;
import com.nortavio.R;

/**
 * Image layout chosen for the active pane: item 0..3 (1x1, 1x2, 2x1, 2x2) is pane layout 1..4.
 */
class ImageLayoutListener implements DialogInterface.OnClickListener {
    private IpdViewerFragment fragment;

    ImageLayoutListener(IpdViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // activePane is 1 or 2 once a pane has reported itself; any other value gives no pane and
        // only a toast.
        ViewerImageFragment pane = fragment.activePane == 1 ? fragment.leftFragment
                : fragment.activePane == 2 ? fragment.rightFragment : null;
        if (pane == null) {
            AppContext.showToastRes(R.string.viewer_qxzck);
            return;
        }
        // which is 0-based, so the second item, 1x2, gives layout 2.
        pane.setLayoutMode(which + 1);
    }
}
