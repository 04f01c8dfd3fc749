/*
 * Confirms leaving the app from the login screen. The dialog is dismissed first, then
 * ActivityManager is asked to exit the whole app.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

import com.nortavio.ActivityManager;

/**
 * 确认退出: 结束应用
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;

    ExitConfirmListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityManager.getInstance().exitApp();
    }
}
