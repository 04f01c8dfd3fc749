/*
 * Parses both typed fields as integers and applies them; input that does not parse applies
 * nothing.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

import com.nortavio.AppContext;

/**
 * The typed window width (窗宽) and level (窗位) go to the active pane.
 */
class CustomWlwcOkListener implements DialogInterface.OnClickListener {
    private IpdViewerFragment fragment;
    private AppCompatEditText etCk;
    private AppCompatEditText etCw;

    CustomWlwcOkListener(IpdViewerFragment fragment, AppCompatEditText etCk, AppCompatEditText etCw) {
        this.fragment = fragment;
        this.etCk = etCk;
        this.etCw = etCw;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the width field's keyboard is hidden here.
        fragment.hideKeyboard(etCk);
        int ww;
        int wl;
        // Both values must parse: " 400 " trims to 400, while an empty field, "40.5" or a number
        // beyond the int range falls to the toast.
        try {
            ww = Integer.parseInt(etCk.getText().toString().trim());
            wl = Integer.parseInt(etCw.getText().toString().trim());
        } catch (NumberFormatException e) {
            AppContext.showToast("请输入窗宽和窗位的数值");
            return;
        }
        // Reached only when both parses succeed, so the pane never receives half a pair.
        fragment.forwardWindowLevel(ww, wl);
    }
}
