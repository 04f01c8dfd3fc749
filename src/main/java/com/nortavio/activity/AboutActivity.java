/*
 * Shows the About screen. It has a toolbar with a back arrow, the app version with a V in front,
 * and a five-entry list. AboutListAdapter draws the rows and AboutItemClickListener handles taps,
 * and both get this activity.
 */
package com.nortavio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.nortavio.R;
import com.nortavio.base.BaseActivity;
import com.nortavio.util.CommonUtils;

import java.util.ArrayList;

/**
 * 关于页面
 * 
 * */

public class AboutActivity extends BaseActivity {
	private Toolbar toolbar;
	private ListView listView;
	private ArrayList<String> items = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		toolbar = (Toolbar) findViewById(R.id.tb_title);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);
		listView = (ListView) findViewById(R.id.lv_setting);
		TextView textView = (TextView) findViewById(R.id.tv_version);
		// For example, a version name of 2.1 is shown as V2.1.
		textView.setText("V" + CommonUtils.getVersionName(this));
		items.add("功能介绍");
		items.add("版本信息");
		items.add("反馈");
		items.add("用户许可协议");
		items.add("联系我们");
		listView.setAdapter(new AboutListAdapter(this, this, R.layout.item_about, items));
		listView.setOnItemClickListener(new AboutItemClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 选择菜单
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// The toolbar's navigation icon arrives as the home item. Tapping it closes this screen
		// and returns to the one below it on the back stack.
		case android.R.id.home:
			handled = true;
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
