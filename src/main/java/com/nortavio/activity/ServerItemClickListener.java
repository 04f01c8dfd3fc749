/*
 * A tap in the server list stores that row's "subItem" address as AppContext's current server and
 * closes the screen.
 */
package com.nortavio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nortavio.AppContext;

/**
 * 点击服务器: 设为登录用的服务器并返回登录界面
 */
class ServerItemClickListener implements AdapterView.OnItemClickListener {
	private ServerActivity activity;

	ServerItemClickListener(ServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// LoginActivity.onResume shows the saved address
		AppContext.setServerAddress(activity.serverList.get(position).get("subItem"));
		activity.finish();
	}
}
