/*
 * Gives each attachment row a swipe menu with a single red delete item.
 * AttachmentMenuItemClickListener deletes whatever index is tapped, so it relies on this being the
 * only item.
 */
package com.nortavio.activity;

import android.graphics.Color;

import com.nortavio.widget.swipemenu.SwipeMenu;
import com.nortavio.widget.swipemenu.SwipeMenuCreator;
import com.nortavio.widget.swipemenu.SwipeMenuItem;

class AttachmentMenuCreator implements SwipeMenuCreator {
	private AttachmentActivity activity;

	AttachmentMenuCreator(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackgroundColor(Color.rgb(0xF9, 0x3F, 0x25));
		deleteItem.setTitle("删除");
		menu.addMenuItem(deleteItem);
	}
}
