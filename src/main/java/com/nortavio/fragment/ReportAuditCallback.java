/*
 * Handles an audit reply exactly like a save, with a generic success toast.
 */
package com.nortavio.fragment;

class ReportAuditCallback extends ReportSaveCallback {

    ReportAuditCallback(ReportFragment fragment) {
        super(fragment, "操作成功");
    }
}
