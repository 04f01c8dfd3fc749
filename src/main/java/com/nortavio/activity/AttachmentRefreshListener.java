/*
 * Connects the pull-to-refresh gesture to a new AttachmentLoadRunnable. It runs on the calling
 * thread and refreshes the list when the server replies.
 */
package com.nortavio.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class AttachmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private AttachmentActivity activity;

	AttachmentRefreshListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		new AttachmentLoadRunnable(activity).run();
	}
}
