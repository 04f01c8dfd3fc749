/*
 * Sends the activity's current image as an attachment of its study, along with the request type
 * and the user's data.
 */
package com.nortavio.activity;

import com.nortavio.api.ApiClient;
import com.nortavio.util.StoragePaths;

/**
 * Uploads currentImagePath: a camera photo (under StoragePaths.imagePath) answers to
 * photoCallback, a picked image to albumCallback.
 */
class AttachmentUploadRunnable implements Runnable {
	private AttachmentActivity activity;

	AttachmentUploadRunnable(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// currentImagePath must be set before run. The choice between callbacks is a plain text
		// prefix test on the path.
		ApiClient.uploadAttachment("AttachmentActivity", activity.studyUid, activity.requestType,
				activity.currentImagePath, activity.userInfo,
				activity.currentImagePath.startsWith(StoragePaths.imagePath) ? activity.photoCallback : activity.albumCallback);
	}
}
