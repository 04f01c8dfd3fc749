/*
 * Cancel button of the go-to-image dialog: hides the keyboard opened for etLocation, then
 * dismisses; the typed text is not used.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

/**
 * Closes the go-to-image dialog and its keyboard.
 */
class LocationCancelListener implements DialogInterface.OnClickListener {
    private IpdViewerFragment fragment;
    private AppCompatEditText etLocation;

    LocationCancelListener(IpdViewerFragment fragment, AppCompatEditText etLocation) {
        this.fragment = fragment;
        this.etLocation = etLocation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.hideKeyboard(etLocation);
        dialog.dismiss();
    }
}
