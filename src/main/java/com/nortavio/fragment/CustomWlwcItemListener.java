/*
 * Maps a tapped CT preset row to its window width and level.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;

/**
 * CT preset chosen (array viewer_custom_wlwc): its window width and level go to the active pane.
 */
class CustomWlwcItemListener implements DialogInterface.OnClickListener {
    // 窗宽, 窗位 of 脑窗, 肺窗, 纵隔窗, 骨窗, 腹部窗
    private static final int[][] PRESETS = {{80, 40}, {1500, -600}, {350, 40}, {2000, 500}, {400, 50}};

    private IpdViewerFragment fragment;

    CustomWlwcItemListener(IpdViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is "which", so PRESETS must keep the same order and length as
        // viewer_custom_wlwc. For example, which 1 gives width 1500 and level -600.
        fragment.forwardWindowLevel(PRESETS[which][0], PRESETS[which][1]);
    }
}
