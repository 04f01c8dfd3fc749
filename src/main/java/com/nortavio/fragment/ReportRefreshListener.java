/*
 * Pull-to-refresh on the report screen runs a new ReportLoadRunnable at once on the calling
 * thread.
 */
package com.nortavio.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class ReportRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private ReportFragment fragment;

    ReportRefreshListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        new ReportLoadRunnable(fragment).run();
    }
}
