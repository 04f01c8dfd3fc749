/*
 * Shared modal progress dialog. show closes any earlier dialog before opening a new one bound to a
 * request tag. Outside touches are ignored, so the back key cancels it, and cancelling passes that
 * tag to ApiClient.cancel.
 */
package com.nortavio.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.nortavio.api.ApiClient;

/**
 * 模态进度框 (单例), 例如放大镜载入大图时; 取消进度框即取消同一 tag 的请求
 */
public enum DialogType {
    DIALOG;

    private ProgressDialog dialog;

    public void show(FragmentActivity activity, String message, final String tag) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                ApiClient.cancel(tag);
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Closing the dialog here never calls ApiClient.cancel, because only a cancel
                // fires that listener.
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
