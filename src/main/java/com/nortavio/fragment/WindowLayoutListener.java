/*
 * Handles the pick in the window-layout dialog on IpdViewerFragment. It closes the dialog and
 * removes both current panes in one fragment transaction. For the one-pane choice it also hides
 * the viewStub. It then records the choice in layoutMode and passes it to showLayout.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Window layout chosen: 0 one pane (1x1), 1 two panes (2x1). The panes of the old layout go.
 */
class WindowLayoutListener implements DialogInterface.OnClickListener {
    private IpdViewerFragment fragment;

    WindowLayoutListener(IpdViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FragmentTransaction transaction = fragment.fragmentManager.beginTransaction();
        if (fragment.leftFragment != null) {
            transaction.remove(fragment.leftFragment);
        }
        if (fragment.rightFragment != null) {
            transaction.remove(fragment.rightFragment);
        }
        transaction.commit();
        fragment.rightFragment = null;
        // which is the index of the chosen item, so only index 0 hides the viewStub, and a null
        // viewStub is skipped.
        if (which == 0 && fragment.viewStub != null) {
            fragment.viewStub.setVisibility(View.GONE);
        }
        fragment.layoutMode = which;
        fragment.showLayout(which);
    }
}
