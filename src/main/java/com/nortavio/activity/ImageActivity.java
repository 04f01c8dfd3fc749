/*
 * Lets the user pick a layout per modality, separately for viewer windows and for images, stored
 * as integer indexes in the monovo_settings preference file. onCreate builds two lists of
 * SettingBen, one per name from the win_modality and image_modality arrays. Each row shows the
 * layout label at its saved index, and the lists are bound to two RecyclerViews. Tapping a row
 * calls onItemChoice, which opens a single-choice dialog with the saved index preselected. The
 * listener classes receive the item, its position and the label array.
 */
package com.nortavio.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nortavio.R;
import com.nortavio.adapter.OnSetLayoutItemClickListener;
import com.nortavio.adapter.SetLayoutRVAdapter;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.SettingBen;
import com.nortavio.widget.RvDividerLine;

import java.util.ArrayList;

/**
 * 设置窗格布局
 * 
 * 
 */
public class ImageActivity extends BaseActivity implements OnSetLayoutItemClickListener
{

	/**
	 * 窗口布局集合
	 */
	ArrayList<SettingBen> windowSettings;
	/**
	 * 图像布局集合
	 */
	ArrayList<SettingBen> imageSettings;

	SharedPreferences settingsPrefs;
	SetLayoutRVAdapter windowAdapter;
	SetLayoutRVAdapter imageAdapter;
	private Toolbar toolbar;
	private RecyclerView windowRecyclerView;
	private RecyclerView imageRecyclerView;

	/**
	 * 点击事件
	 * 
	 * @param data
	 *            被点击的设置项
	 * @param position
	 *            位置
	 */

	@Override
	public void onItemChoice(SettingBen data, int position)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设定窗格布局
		if (data.getType() == 1)
		{
			// Window choices are keyed by the modality name plus _win, and image choices by the
			// bare name, so the two never collide. For a name N, the window layout is stored under
			// N_win and the image layout under N.
			int settingValue = settingsPrefs.getInt(data.getTitles() + "_win", 0);
			// Unlike the image branch, this dialog gets no title.
			final String[] windowLayouts = this.getResources().getStringArray(R.array.viewer_window_layout);
			builder.setSingleChoiceItems(windowLayouts, settingValue, new WindowLayoutChoiceListener(this, data, position, windowLayouts));
			builder.show();
		}
		// 设定图像布局
		else
		{
			builder.setTitle(R.string.viewer_sztxbj);
			int settingValue = settingsPrefs.getInt(data.getTitles(), 0);
			final String[] layouts = this.getResources().getStringArray(R.array.viewer_image_layout);
			builder.setSingleChoiceItems(layouts, settingValue,new ImageLayoutChoiceListener(this, data, position, layouts));
			builder.show();
		}
	}

	/**
	 * 初始化
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_layout);
		toolbar = (Toolbar) findViewById(R.id.tb_title);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);
		windowRecyclerView = (RecyclerView) findViewById(R.id.rv_setlayout_win);
		imageRecyclerView = (RecyclerView) findViewById(R.id.rv_setlayout);
		// 初始化标题
		View titleWin = findViewById(R.id.in_title_setlayout_win);
		((AppCompatTextView)titleWin.findViewById(R.id.tv_setting_title)).setText(R.string.setting_layout_win);
		
		View titleImg = findViewById(R.id.in_title_setlayout);
		((AppCompatTextView)titleImg.findViewById(R.id.tv_setting_title)).setText(R.string.setting_layouttx);
		// 读取已保存的布局设置
		settingsPrefs = getSharedPreferences("monovo_settings", MODE_PRIVATE);
		// 初始化窗口设置列表
		windowSettings = new ArrayList<>();
		final String[] winNames = this.getResources().getStringArray(R.array.win_modality);
		final String[] windowLayouts = this.getResources().getStringArray(R.array.viewer_window_layout);
		final String[] imageLayouts = this.getResources().getStringArray(R.array.viewer_image_layout);
		for (String winName : winNames)
		{
			// A missing key gives index 0, the first layout. The saved index is used directly as
			// an array index, so it must stay below the length of viewer_window_layout.
			int settingValue = settingsPrefs.getInt(winName + "_win", 0);
			SettingBen setting = new SettingBen();
			// Type 1 marks a window setting. onItemChoice treats every other type as an
			// image setting.
			setting.setType(1);
			setting.setTitles(winName);
			setting.setContent(windowLayouts[settingValue]);
			windowSettings.add(setting);
		}
		LinearLayoutManager windowLayoutManager = new LinearLayoutManager(this);
		windowLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		windowRecyclerView.setLayoutManager(windowLayoutManager);
		// This one divider instance, 0.6 high with no margin, is added to both RecyclerViews.
		final RvDividerLine dividerLine = new RvDividerLine(LinearLayoutManager.VERTICAL);
		dividerLine.setDividerHeight(0.6f); // 设置分割线高度
		dividerLine.setMargin(0.0f);
		dividerLine.setDividerColor(Color.rgb(222, 222, 222)); // 设置分割线颜色
		windowRecyclerView.addItemDecoration(dividerLine);
		windowAdapter = new SetLayoutRVAdapter(this, windowSettings);
		windowRecyclerView.setAdapter(windowAdapter);
		// Both adapters report clicks to this activity, and the setting's type tells onItemChoice
		// which list the row came from.
		windowAdapter.setItemClickListener(this);
		// 初始化图像设置列表
		imageSettings = new ArrayList<>();
		final String[] names = this.getResources().getStringArray(R.array.image_modality);
		for (String name : names)
		{
			// Read under the bare name, the same key onItemChoice reads for non-window rows. A
			// missing key selects the first image layout.
			int settingValue = settingsPrefs.getInt(name, 0);
			SettingBen setting = new SettingBen();
			setting.setTitles(name);
			setting.setType(2);
			setting.setContent(imageLayouts[settingValue]);
			imageSettings.add(setting);
		}
		LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this);
		imageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		imageRecyclerView.setLayoutManager(imageLayoutManager);
		imageRecyclerView.addItemDecoration(dividerLine);
		imageAdapter = new SetLayoutRVAdapter(this, imageSettings);
		imageRecyclerView.setAdapter(imageAdapter);
		imageAdapter.setItemClickListener(this);
	}

	/**
	 * 选择菜单
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
		// The toolbar's navigation icon arrives as the home item and closes this screen.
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
