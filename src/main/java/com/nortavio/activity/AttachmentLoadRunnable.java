/*
 * Requests the study's attachments and shows the refresh spinner until the reply arrives. On
 * success, the reply's "attachments" array refills the shared list in place and "permissions"
 * replaces the activity's list. The adapter is created on the first load and only notified on
 * later loads. A failure or a server message stops the spinner and shows a toast.
 */
package com.nortavio.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.AttachmentListBen;

import java.util.ArrayList;

/**
 * Loads the study's attachments and the user's permissions into the list.
 */
class AttachmentLoadRunnable implements Runnable {
	private AttachmentActivity activity;

	AttachmentLoadRunnable(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The spinner is switched on here, so loads started from code show it just as
		// pull-to-refresh does.
		activity.refreshLayout.setRefreshing(true);
		ApiClient.getAttachments("AttachmentActivity", activity.studyUid, activity.requestType, activity.userInfo,
				listCallback);
	}

	private HistoryCallback listCallback = new HistoryCallback() {
		@Override
		public void onSuccess(StringBuffer data) {
			activity.refreshLayout.setRefreshing(false);
			JSONObject result = JSON.parseObject(data.toString());
			// The list is cleared and refilled rather than replaced, because AttachmentAdapter
			// keeps reading this same list object.
			activity.attachments.clear();
			activity.attachments.addAll(JSON.parseArray(result.getString("attachments"), AttachmentListBen.class));
			// A fresh ArrayList is built on every load, so the previous permissions are dropped
			// completely.
			activity.permissions = new ArrayList<>(result.getJSONArray("permissions").toJavaList(String.class));
			if (activity.adapter == null) {
				activity.adapter = new AttachmentAdapter(activity);
				activity.attachmentList.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onMessage(String message) {
			onFailure(message);
		}

		@Override
		public void onFailure(String message) {
			activity.refreshLayout.setRefreshing(false);
			AppContext.showToast(message);
		}
	};
}
