/*
 * Adapts AttachmentActivity's attachments list to list rows. Each call reads the shared list at
 * that moment, so the activity changes the list in place and then calls notifyDataSetChanged.
 */
package com.nortavio.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavio.R;
import com.nortavio.bean.AttachmentListBen;

/**
 * One row per attachment: its name, then size, uploader and time.
 */
class AttachmentAdapter extends BaseAdapter {
	private AttachmentActivity activity;

	AttachmentAdapter(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id; the attachment's own id is not used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its two texts are rewritten. Anything a row
		// shows must therefore be set here for every position.
		if (convertView == null)
			convertView = View.inflate(activity, R.layout.item_attachment, null);
		AttachmentListBen attachment = activity.attachments.get(position);
		((TextView) convertView.findViewById(R.id.tv_attachment_name)).setText(attachment.getFilename());
		((TextView) convertView.findViewById(R.id.tv_attachment_info)).setText(attachment.getFilesize() + "  "
				+ attachment.getChinesename() + "  " + attachment.getCreate_datetime());
		return convertView;
	}
}
