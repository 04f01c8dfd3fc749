/*
 * Replies are not shown to the user: success does nothing, and every other outcome is written to
 * the log.
 */
package com.nortavio.fragment;

import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseExListFragment;
import com.nortavio.util.AppLogger;

/**
 * Reply to ApiClient.postRecordAction ("add" when a study is opened, and the list actions of the
 * long-press menus). Nothing is shown on success; a failure is only logged.
 */
class AddStudyCallback extends HistoryCallback {

    AddStudyCallback(BaseExListFragment fragment) {
    }

    @Override
    public void onMessage(String message) {
        // Codes 1 and 2 are sent to onFailure, so no-permission and empty replies are logged like
        // errors.
        onFailure(message);
    }

    @Override
    public void onFailure(String message) {
        AppLogger.error("postRecordAction", message);
    }
}
