/*
 * Negative button of the login screen's exit dialog. It only closes the dialog.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * 取消退出: 关闭对话框
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;

    ExitCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
