/*
 * Dismisses the custom window dialog without applying anything.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

/**
 * Closes the window entry dialog and its keyboard.
 */
class CustomWlwcCancelListener implements DialogInterface.OnClickListener {
    private IpdViewerFragment fragment;
    private AppCompatEditText etCk;
    private AppCompatEditText etCw;

    CustomWlwcCancelListener(IpdViewerFragment fragment, AppCompatEditText etCk, AppCompatEditText etCw) {
        this.fragment = fragment;
        this.etCk = etCk;
        this.etCw = etCw;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hides the keyboard for both fields, because either one may hold focus.
        fragment.hideKeyboard(etCk);
        fragment.hideKeyboard(etCw);
        dialog.dismiss();
    }
}
