/*
 * A successful reply replaces voiceList's contents in place, so the adapter, which reads that same
 * list, stays valid. The adapter is created on the first reply and only notified after that. Every
 * ending path goes through onFailure, which stops both the pull-to-refresh spinner and the loading
 * dialog.
 */
package com.nortavio.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.VoiceListBen;

import java.util.ArrayList;

/**
 * Fills the voice list and the user's permissions from the server's reply.
 */
class VoiceListCallback extends HistoryCallback {
    private VoiceActivity activity;

    VoiceListCallback(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StringBuffer data) {
        JSONObject result = JSON.parseObject(data.toString());
        // The list is cleared and refilled rather than reassigned, because VoiceListAdapter reads
        // it through the activity.
        activity.voiceList.clear();
        activity.voiceList.addAll(JSON.parseArray(result.getString("voices"), VoiceListBen.class));
        // A fresh ArrayList is built each time, so the permissions are replaced whole rather than
        // merged.
        activity.allowedActions = new ArrayList<>(result.getJSONArray("permissions").toJavaList(String.class));
        if (activity.menuAdapter == null) {
            activity.menuAdapter = new VoiceListAdapter(activity);
            activity.menuListView.setAdapter(activity.menuAdapter);
        } else {
            activity.menuAdapter.notifyDataSetChanged();
        }
        // Called with null so the spinners stop without a toast.
        onFailure(null);
    }

    @Override
    public void onMessage(String message) {
        onFailure(message);
    }

    /**
     * Stops the spinners; a message, when there is one, is shown.
     */
    @Override
    public void onFailure(String message) {
        activity.refreshLayout.setRefreshing(false);
        activity.voiceLoadingDialog.dismiss();
        if (message != null)
            AppContext.showToast(message);
    }
}
