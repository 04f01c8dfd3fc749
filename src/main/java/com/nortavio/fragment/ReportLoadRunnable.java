/*
 * Fetches everything the report screen shows in one request and, on success, replaces
 * ReportFragment's report, history and permission lists with new lists before choosing which
 * report to show. run() turns the spinner on and every reply path turns it off.
 */
package com.nortavio.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.ReportHistoryBen;
import com.nortavio.bean.ReportListBen;

import java.util.ArrayList;

/**
 * Loads the study's reports, their history, the user's permissions and the voice and attachment
 * counts, then shows the selected report (the first on the first load).
 */
class ReportLoadRunnable implements Runnable {
    private ReportFragment fragment;

    ReportLoadRunnable(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
        ApiClient.getReports("ReportFragment", fragment.studyUid, AppContext.loadUserInfo(), loadCallback);
    }

    private HistoryCallback loadCallback = new HistoryCallback() {
        @Override
        public void onSuccess(StringBuffer data) {
            fragment.refreshLayout.setRefreshing(false);
            JSONObject result = JSON.parseObject(data.toString());
            // reports and histories arrive as JSON array strings and are parsed into typed beans;
            // wrapping them in new ArrayLists gives the fragment lists of its own.
            fragment.reportList = new ArrayList<>(JSON.parseArray(result.getString("reports"), ReportListBen.class));
            fragment.historyList = new ArrayList<>(JSON.parseArray(result.getString("histories"), ReportHistoryBen.class));
            fragment.permissionList = new ArrayList<>(result.getJSONArray("permissions").toJavaList(String.class));
            fragment.voiceCountText.setText(result.getIntValue("voiceCount") + "");
            fragment.attachmentCountText.setText(result.getIntValue("attachmentCount") + "");
            // An empty reports array selects nothing and leaves the report fields as they were.
            if (fragment.reportList.size() > 0) {
                // selectedReportIndex survives reloads; if the list has shrunk below it, e.g.
                // index 3 with two reports, it falls back to 0.
                if (fragment.selectedReportIndex >= fragment.reportList.size())
                    fragment.selectedReportIndex = 0;
                fragment.selectReport(fragment.reportList.get(fragment.selectedReportIndex));
            }
        }

        @Override
        public void onMessage(String message) {
            // A server message is handled exactly as a failure: spinner off and a toast.
            onFailure(message);
        }

        @Override
        public void onFailure(String message) {
            fragment.refreshLayout.setRefreshing(false);
            AppContext.showToast(message);
        }
    };
}
