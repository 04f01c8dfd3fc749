/*
 * Shows the servers stored through ServerDao in a swipe-menu list and lets the user add one from
 * the toolbar. onCreate opens the DAO, copies each stored server into a map row for ServerAdapter,
 * and attaches item-click and swipe-menu listeners that each receive this activity. onDestroy
 * closes the DAO, so it stays open for the whole life of the screen.
 */
package com.nortavio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.nortavio.R;
import com.nortavio.adapter.ServerAdapter;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.ServerBen;
import com.nortavio.db.ServerDao;
import com.nortavio.widget.AlertDialogBuilder;
import com.nortavio.widget.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerActivity extends BaseActivity {

	private Toolbar toolbar;

	private SwipeMenuListView serverListView;

	ServerDao serverManager;
	ServerAdapter serverAdapter;
	/**
	 * Rows shown by serverAdapter; reassigned by loadServerList.
	 */
	List<Map<String, String>> serverList = new ArrayList<Map<String, String>>();

	// 初始化服务器列表项
	private List<Map<String, String>> loadServerList() {
		// Builds one map per stored server: _id holds the id as text, mainItem the name and
		// subItem the address. Each call assigns a fresh list to serverList instead of refilling
		// the old one, so an adapter keeps the list it was built with. With no stored servers the
		// list stays empty.
		serverList = new ArrayList<Map<String, String>>();
		// 获取数据库中的服务器列表
		ArrayList<ServerBen> savedServers = serverManager.queryAll();
		if (savedServers != null && savedServers.size() > 0) {
			for (ServerBen ser : savedServers) {
				Map<String, String> server = new HashMap<String, String>();
				server.put("_id", String.valueOf(ser.get_id()));
				server.put("mainItem", ser.getName());
				server.put("subItem", ser.getAddress());
				serverList.add(server);
			}
		}

		return serverList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server);

		toolbar = (Toolbar) findViewById(R.id.tb_title);

		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE); // 设置标题字体颜色
		toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon); // 设置左侧图标

		// serverManager must exist before loadServerList queries it; it is closed in
		// onDestroy.
		serverManager = new ServerDao(this);
		serverListView = (SwipeMenuListView) findViewById(R.id.serverListView);
		loadServerList();
		// The adapter is created only after loadServerList so that it receives the filled list
		// rather than the empty initial one.
		serverAdapter = new ServerAdapter(serverList, this);
		serverListView.setAdapter(serverAdapter);
		serverListView.setOnItemClickListener(new ServerItemClickListener(this));

		// 服务器列表左滑创建
		ServerMenuCreator menuCreator = new ServerMenuCreator(this);
		serverListView.setMenuCreator(menuCreator);
		serverListView.setOnMenuItemClickListener(new ServerMenuItemClickListener(this));
	}

	/**
	 * The OK listener is given this activity and both input fields; Cancel gets a separate
	 * listener with just this activity.
	 */
	private void showAddServerDialog() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.dialog_add_server, null);
		final EditText serverNameEdit = (EditText) view.findViewById(R.id.serverName);
		final EditText serverAddressEdit = (EditText) view.findViewById(R.id.serverAddress);

		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.add_server);
		dialog.setView(view);
		dialog.setPositiveButton(R.string.ok, new AddServerOkListener(this, serverNameEdit, serverAddressEdit));
		dialog.setNegativeButton(R.string.cancel, new AddServerCancelClickListener(this));
		dialog.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		serverManager.close();
	}

	/**
	 * Back only finishes the screen and sets no result.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.server, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
			case R.id.menu_add_server:
				showAddServerDialog();
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

}
