/*
 * Gallery uploads use this type but keep every reply of AttachmentPhotoCallback, so they close the
 * dialog, tell the result and reload just as camera uploads do.
 */
package com.nortavio.activity;

/**
 * The reply to uploading a picked image; handled as a camera photo's.
 */
class AttachmentAlbumCallback extends AttachmentPhotoCallback {

	AttachmentAlbumCallback(AttachmentActivity activity) {
		super(activity);
	}
}
