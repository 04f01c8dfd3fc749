/*
 * Negative button of the clear-cache dialog. Nothing is deleted, and the cache-size row keeps the
 * value it shows.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * Keeps the cache and closes the dialog.
 */
class ClearCacheCancelListener implements DialogInterface.OnClickListener {

    ClearCacheCancelListener(SettingActivity activity) {
        // closing needs nothing of the settings screen
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
