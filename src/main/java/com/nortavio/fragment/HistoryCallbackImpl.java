/*
 * Receives the history list's server replies for RecordFragment: a page is merged through
 * showPage, whose result replaces pageIndex, and every outcome clears the loading flag.
 */
package com.nortavio.fragment;

import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;

import java.util.ArrayList;

/**
 * A page of the history (ApiClient.queryStudyList "history"). The title count is set here, once
 * the page has arrived.
 */
class HistoryCallbackImpl extends HistoryCallback {
    private RecordFragment fragment;

    HistoryCallbackImpl(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ArrayList<?> list) {
        fragment.pageIndex = fragment.showPage(fragment.studyList, list, fragment.pageIndex, fragment.studyAdapter, "暂无历史记录");
        fragment.loading = false;
        fragment.showCount();
    }

    @Override
    public void onMessage(String message) {
        // A server message is handled exactly as a failure: toast, flag cleared, refresh spinner
        // stopped and footer reset.
        onFailure(message);
    }

    @Override
    public void onFailure(String message) {
        AppContext.showToast(message);
        fragment.loading = false;
        fragment.refreshLayout.setRefreshing(false);
        fragment.updateFooter(false);
    }
}
