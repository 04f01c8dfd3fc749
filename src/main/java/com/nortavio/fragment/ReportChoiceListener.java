/*
 * Applies the report picked in a dialog: which indexes reportList directly, and
 * selectedReportIndex is kept so a later reload shows the same report.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;

class ReportChoiceListener implements DialogInterface.OnClickListener {
    private ReportFragment fragment;

    ReportChoiceListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedReportIndex = which;
        fragment.selectReport(fragment.reportList.get(which));
        dialog.dismiss();
    }
}
