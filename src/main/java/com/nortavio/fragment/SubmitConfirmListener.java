/*
 * The dialog only starts the save; the action is fixed when the listener is built, "save" by
 * default, and passed unchanged to ReportFragment.saveReport.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;

/**
 * OK on "保存报告": saves the texts into the selected report; NewReportConfirmListener saves them
 * as a new report.
 */
class SubmitConfirmListener implements DialogInterface.OnClickListener {
    private ReportFragment fragment;
    private String action;

    SubmitConfirmListener(ReportFragment fragment) {
        this(fragment, "save");
    }

    SubmitConfirmListener(ReportFragment fragment, String action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveReport(action);
    }
}
