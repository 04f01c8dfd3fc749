/*
 * Handles the reply to an update check that the user starts from the settings. It reuses the
 * parent's version comparison and prompt, and adds feedback for the other two outcomes.
 */
package com.nortavio.activity;

import android.app.ProgressDialog;
import android.os.Message;

import com.nortavio.AppContext;

/**
 * Reply of the update check asked from the settings: closes the spinner, then does what
 * VersionCheckCallback does, and also tells when there is nothing newer or the check failed.
 */
class UpdateCheckCallback extends VersionCheckCallback {

    private final ProgressDialog progressDialog;

    UpdateCheckCallback(SettingActivity activity, ProgressDialog progressDialog) {
        // The activity's own appVersionCode is the baseline that the server's verCode is compared
        // against.
        super(activity, activity.appVersionCode);
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // The spinner is dismissed first, so it is gone on every path, failures included, before
        // any dialog or toast appears.
        progressDialog.dismiss();
        super.handleMessage(msg);
    }

    /**
     * Casts back to SettingActivity, so the activity given to the constructor must be one.
     */
    @Override
    void download(String verName) {
        ((SettingActivity) activity).downloadAndInstall(verName);
    }

    @Override
    void onLatest() {
        AppContext.showToast("已经是最新版本");
    }

    @Override
    public void onFailure(String message) {
        AppContext.showToast(message);
    }
}
