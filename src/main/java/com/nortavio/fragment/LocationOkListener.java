/*
 * Reads the page number from etLocation, checks it against fragment.maxLocation and sends it to
 * the active pane.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

import com.nortavio.AppContext;
import com.nortavio.R;

/**
 * Shows the page number typed (1 to maxLocation) in the active pane.
 */
class LocationOkListener implements DialogInterface.OnClickListener {
    private IpdViewerFragment fragment;
    private AppCompatEditText etLocation;

    LocationOkListener(IpdViewerFragment fragment, AppCompatEditText etLocation) {
        this.fragment = fragment;
        this.etLocation = etLocation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keyboard closes first, so it goes away even when the number is rejected.
        fragment.hideKeyboard(etLocation);
        int page;
        try {
            page = Integer.parseInt(etLocation.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text becomes 0, which the range check rejects with the same
            // toast as an out-of-range number; with maxLocation 40, "abc" and "41" both fail while
            // "40" shows the last page.
            page = 0;
        }
        // If maxLocation is 0, no number passes.
        if (page < 1 || page > fragment.maxLocation) {
            AppContext.showToast("请输入1~" + fragment.maxLocation + "之间的数字");
            return;
        }
        ViewerImageFragment pane = fragment.activePane == 1 ? fragment.leftFragment
                : fragment.activePane == 2 ? fragment.rightFragment : null;
        if (pane == null) {
            AppContext.showToastRes(R.string.viewer_qxzck);
            return;
        }
        // page stays 1-based as typed when passed to goToPage.
        pane.goToPage(page);
    }
}
