/*
 * Handles a swipe-menu tap on an attachment. The server is asked to delete the attachment at that
 * position. When it confirms, the list is reloaded; otherwise a toast shows the message.
 */
package com.nortavio.activity;

import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.widget.swipemenu.SwipeMenu;
import com.nortavio.widget.swipemenu.SwipeMenuListView;

/**
 * Deletes the swiped attachment on the server, then reloads the list.
 */
class AttachmentMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
	private AttachmentActivity activity;

	AttachmentMenuItemClickListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The menu index is ignored because delete is the only item. The id is read from the
		// shared list at tap time, so the list must still match the rows on screen.
		ApiClient.deleteAttachment("AttachmentActivity", activity.attachments.get(position).getId(), activity.userInfo,
				new HistoryCallback() {
					@Override
					public void onSuccess(StringBuffer data) {
						// The list is reloaded from the server, not edited locally, so it shows
						// exactly what the server kept.
						new AttachmentLoadRunnable(activity).run();
					}

					@Override
					public void onMessage(String message) {
						AppContext.showToast(message);
					}

					@Override
					public void onFailure(String message) {
						AppContext.showToast(message);
					}
				});
		return false;
	}
}
