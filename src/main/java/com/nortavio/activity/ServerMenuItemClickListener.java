/*
 * Handles a swipe-menu tap on a server row. Index 0 deletes the server by its "_id" and removes
 * its entry from the list, and other indexes do nothing.
 */
package com.nortavio.activity;

import com.nortavio.widget.swipemenu.SwipeMenu;
import com.nortavio.widget.swipemenu.SwipeMenuListView;

/**
 * 左滑菜单的删除: 从数据库和列表中删除该服务器
 */
class ServerMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
	private ServerActivity activity;

	ServerMenuItemClickListener(ServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0:
				// The database row is deleted using the list entry's "_id" before the entry is
				// removed. In the reverse order, position would point at the next entry.
				activity.serverManager.delete(activity.serverList.get(position).get("_id"));
				activity.serverList.remove(position);
				activity.serverAdapter.notifyDataSetChanged();
				break;
		}
		return false;
	}
}
