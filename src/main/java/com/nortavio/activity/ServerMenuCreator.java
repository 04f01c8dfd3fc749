/*
 * Gives each server row one red delete item at index 0. That is the only index
 * ServerMenuItemClickListener acts on, so any new item also needs a case there.
 */
package com.nortavio.activity;

import android.graphics.Color;

import com.nortavio.widget.swipemenu.SwipeMenu;
import com.nortavio.widget.swipemenu.SwipeMenuCreator;
import com.nortavio.widget.swipemenu.SwipeMenuItem;

/**
 * 服务器列表左滑菜单: 一个删除按钮
 */
class ServerMenuCreator implements SwipeMenuCreator {
	private ServerActivity activity;

	ServerMenuCreator(ServerActivity activity) {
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
