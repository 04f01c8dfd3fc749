/*
 * Confirms the server screen's add dialog. The server is inserted through serverManager, and the
 * same record is added to serverList so the list shows it without a reload.
 */
package com.nortavio.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加服务器: 存入数据库并加到列表
 */
class AddServerOkListener implements DialogInterface.OnClickListener {
	private ServerActivity activity;
	private EditText serverNameEdit;
	private EditText serverAddressEdit;

	AddServerOkListener(ServerActivity activity, EditText serverNameEdit, EditText serverAddressEdit) {
		this.activity = activity;
		this.serverNameEdit = serverNameEdit;
		this.serverAddressEdit = serverAddressEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = serverNameEdit.getText().toString().trim();
		String address = serverAddressEdit.getText().toString().trim();
		long id = activity.serverManager.insert(name, address);

		Map<String, String> server = new HashMap<String, String>();
		// The row id from insert is kept as the "_id" string, and ServerMenuItemClickListener
		// passes that key back to delete. "mainItem" and "subItem" are the name and address the
		// row shows, and a tap makes "subItem" the current server.
		server.put("_id", String.valueOf(id));
		server.put("mainItem", name);
		server.put("subItem", address);
		activity.serverList.add(server);
		activity.serverAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
