/*
 * Handles a pick in the long-press menu of history row groupPosition: sends the chosen action for
 * that row's study and closes the menu dialog.
 */
package com.nortavio.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;
import com.nortavio.widget.AlertDialogBuilder;

/**
 * The long-press menu of a history row: 0 "添加到收藏" adds the study to the favourites, 1
 * "删除该条记录" removes it from the history and from the list.
 */
class PatientDeleteListener implements AdapterView.OnItemClickListener {
    private RecordFragment fragment;
    private int groupPosition;
    private AlertDialogBuilder dialog;

    PatientDeleteListener(RecordFragment fragment, int groupPosition, AlertDialogBuilder dialog) {
        this.fragment = fragment;
        this.groupPosition = groupPosition;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The study id is read before any removal, while groupPosition still points at the pressed
        // row.
        String studyiuid = fragment.studyList.get(groupPosition).getStudyiuid();
        // Any position other than 0 is treated as delete.
        if (position == 0) {
            ApiClient.postRecordAction("RecordFragment", "addfav", studyiuid, AppContext.loadUserInfo(), new AddStudyCallback(fragment));
        } else {
            ApiClient.postRecordAction("RecordFragment", "delete", studyiuid, AppContext.loadUserInfo(), new AddStudyCallback(fragment));
            // The row and the title count change at once, before the server replies.
            fragment.studyList.remove(groupPosition);
            fragment.studyAdapter.notifyDataSetChanged();
            // showCount runs after the adapter refresh so the title matches the shortened list.
            fragment.showCount();
        }
        dialog.dismiss();
    }
}
