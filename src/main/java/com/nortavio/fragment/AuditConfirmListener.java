/*
 * Confirms the audit dialog: shows the loading indicator and sends the chosen action for the
 * selected report.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;

import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;

/**
 * Audits the selected report, or cancels its audit when the button reads "取消".
 */
class AuditConfirmListener implements DialogInterface.OnClickListener {
    private ReportFragment fragment;

    AuditConfirmListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the trimmed text exactly "审核" gives "audit"; any other label gives "cancel".
        String action = "审核".equals(fragment.auditButton.getText().toString().trim()) ? "audit" : "cancel";
        fragment.patientImageActivity.showMessage("正在提交...");
        fragment.patientImageActivity.showLoading();
        // Reads reportList at selectedReportIndex, so that index must be valid when the dialog is
        // confirmed. The reply goes to fragment.auditCallback.
        ApiClient.auditReport("ReportFragment", action, fragment.reportList.get(fragment.selectedReportIndex).getId(),
                AppContext.loadUserInfo(), fragment.auditCallback);
    }
}
