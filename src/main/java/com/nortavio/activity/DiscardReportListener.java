/*
 * Negative button of PatientImageActivity's leave dialog. It finishes the activity directly,
 * without calling reportFragment.saveReport.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * Cancel on "keep report?": leaves without saving.
 */
class DiscardReportListener implements DialogInterface.OnClickListener {
    private PatientImageActivity activity;

    DiscardReportListener(PatientImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
