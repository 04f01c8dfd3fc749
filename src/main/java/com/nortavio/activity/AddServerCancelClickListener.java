/*
 * Dialog button on the server screen that only dismisses the add-server dialog. The database and
 * the server list stay as they were.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * 取消添加服务器: 关闭对话框
 */
class AddServerCancelClickListener implements DialogInterface.OnClickListener {
	private ServerActivity activity;

	AddServerCancelClickListener(ServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
