/*
 * Applies the history entry picked in a single-choice dialog: which is the chosen row's position
 * and indexes selectedHistoryList directly, so the dialog rows must be in that list's order.
 */
package com.nortavio.fragment;

import android.content.DialogInterface;

class HistoryChoiceListener implements DialogInterface.OnClickListener {
    private ReportFragment fragment;

    HistoryChoiceListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedHistoryIndex = which;
        fragment.fillFromHistory(fragment.selectedHistoryList.get(which));
        dialog.dismiss();
    }
}
