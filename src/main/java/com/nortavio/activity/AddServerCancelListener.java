/*
 * Handles a cancel of the login screen's add-server dialog, such as the back key. It closes the
 * dialog and stores nothing.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * 取消添加服务器: 关闭对话框
 */
class AddServerCancelListener implements DialogInterface.OnCancelListener {
    private LoginActivity activity;

    AddServerCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
