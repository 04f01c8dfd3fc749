/*
 * Unlike report saves, a request save does not reload the form afterwards; the progress dialog is
 * hidden on both outcomes, and a server message counts as a failure.
 */
package com.nortavio.fragment;

import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;

/**
 * The reply to saving the request: hides the progress dialog and tells the result.
 */
class SaveCallbackImpl extends HistoryCallback {
	private ApplyFragment fragment;

	SaveCallbackImpl(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(StringBuffer data) {
		fragment.patientImageActivity.hideLoading();
		AppContext.showToast("保存成功");
	}

	@Override
	public void onMessage(String message) {
		onFailure(message);
	}

	@Override
	public void onFailure(String message) {
		fragment.patientImageActivity.hideLoading();
		AppContext.showToast(message);
	}
}
