/*
 * Confirms the login screen's add-server dialog. The name and address are saved through ServerDao,
 * then the address becomes both the text in serverInput and AppContext's current server.
 */
package com.nortavio.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nortavio.AppContext;
import com.nortavio.db.ServerDao;

/**
 * 首次添加服务器: 存入数据库并设为登录用的服务器
 */
class AddServerListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;
    private EditText serverName;
    private EditText serverAddress;

    AddServerListener(LoginActivity activity, EditText serverName, EditText serverAddress) {
        this.activity = activity;
        this.serverName = serverName;
        this.serverAddress = serverAddress;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed before saving, so " host " is stored as "host". Empty
        // fields are inserted as they are.
        String name = serverName.getText().toString().trim();
        String address = serverAddress.getText().toString().trim();
        ServerDao serverDao = new ServerDao(activity);
        serverDao.insert(name, address);
        // A new DAO is made for each click and closed right after its one insert.
        serverDao.close();

        activity.serverInput.setText(address);
        AppContext.setServerAddress(address);
        dialog.dismiss();
    }
}
