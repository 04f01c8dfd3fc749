/*
 * Handles the reply to an upload, for camera and gallery images alike. Every outcome first closes
 * the progress dialog. Success shows a toast and reloads the list; a failure or a server message
 * only shows a toast.
 */
package com.nortavio.activity;

import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;

/**
 * The reply to an upload: closes the progress dialog, tells the result and reloads the list.
 */
class AttachmentPhotoCallback extends HistoryCallback {
	private AttachmentActivity activity;

	AttachmentPhotoCallback(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(StringBuffer data) {
		activity.dismiss();
		AppContext.showToast("上传成功");
		new AttachmentLoadRunnable(activity).run();
	}

	@Override
	public void onMessage(String message) {
		onFailure(message);
	}

	@Override
	public void onFailure(String message) {
		activity.dismiss();
		AppContext.showToast(message);
	}
}
