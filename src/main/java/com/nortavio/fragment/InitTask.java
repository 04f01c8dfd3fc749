/*
 * Shows the refresh spinner and asks the server for the exam of fragment.studyUid; the spinner
 * stays on until fragment.queryCallback handles the reply.
 */
package com.nortavio.fragment;

import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;

/**
 * Loads the study's exam request into the form.
 */
class InitTask implements Runnable {
	private ApplyFragment fragment;

	InitTask(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
		ApiClient.getExam("ApplyFragment", fragment.studyUid, AppContext.loadUserInfo(), fragment.queryCallback);
	}
}
