/*
 * Confirms the save dialog with action "new" instead of "save".
 */
package com.nortavio.fragment;

class NewReportConfirmListener extends SubmitConfirmListener {

    NewReportConfirmListener(ReportFragment fragment) {
        super(fragment, "new");
    }
}
