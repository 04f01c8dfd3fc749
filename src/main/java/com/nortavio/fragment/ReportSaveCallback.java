/*
 * Shared reply handling for requests that change reports: the loading indicator closes on every
 * outcome, and only success triggers a full reload.
 */
package com.nortavio.fragment;

import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;

/**
 * The reply to a save (or, through ReportAuditCallback, an audit): hides the progress dialog,
 * tells the result and reloads the reports.
 */
class ReportSaveCallback extends HistoryCallback {
    private ReportFragment fragment;
    private String successText;

    /**
     * Plain saves use this default success text; ReportAuditCallback passes its own.
     */
    ReportSaveCallback(ReportFragment fragment) {
        this(fragment, "报告保存成功");
    }

    ReportSaveCallback(ReportFragment fragment, String successText) {
        this.fragment = fragment;
        this.successText = successText;
    }

    @Override
    public void onSuccess(StringBuffer data) {
        fragment.patientImageActivity.hideLoading();
        AppContext.showToast(successText);
        // The reload keeps selectedReportIndex, so the same report stays shown unless the list has
        // shrunk below it.
        new ReportLoadRunnable(fragment).run();
    }

    @Override
    public void onMessage(String message) {
        onFailure(message);
    }

    @Override
    public void onFailure(String message) {
        fragment.patientImageActivity.hideLoading();
        AppContext.showToast(message);
    }
}
