/*
 * Positive button of PatientImageActivity's leave dialog.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * OK on "keep report?": saves the report as its save button does, then leaves.
 */
class SaveReportListener implements DialogInterface.OnClickListener {
    private PatientImageActivity activity;

    SaveReportListener(PatientImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The save is started first, and only then is the screen closed.
        activity.reportFragment.saveReport("save");
        activity.finish();
    }
}
