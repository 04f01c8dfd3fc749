/*
 * Shows a web page whose URL and toolbar title come from the HTTPURL and TITLE intent extras.
 * Without a network it hides the progress bar, shows a toast, and never looks up or loads the
 * WebView. With a network it configures the WebView with JavaScript and zoom controls off, then
 * loadHelpPage attaches HelpWebViewClient and HelpWebChromeClient before loading the URL.
 */
package com.nortavio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.base.BaseActivity;
import com.nortavio.util.NetUtils;

public class HelpActivity extends BaseActivity {
	private WebView webView;
	private Toolbar toolbar;
	private String url;
	ProgressBar progressBar;

	/**
	 * 初始化
	 */
	private void loadHelpPage() {
		// Any exception while attaching the clients or starting the load is printed and not passed
		// on.
		try {
			webView.setWebViewClient(new HelpWebViewClient(this));
			webView.setWebChromeClient(new HelpWebChromeClient(this));
			webView.loadUrl(url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		toolbar = (Toolbar) findViewById(R.id.tb_title);
		// The title is blanked before the toolbar becomes the action bar, and set from the TITLE
		// extra afterwards.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		url = getIntent().getStringExtra("HTTPURL");
		toolbar.setTitle(getIntent().getStringExtra("TITLE"));
		if (!NetUtils.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.GONE);
			AppContext.showToastRes(R.string.toast_can_not_access_network);
		} else {
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			// Wide viewport is off while overview mode is on, so pages are laid out at the device
			// width rather than a desktop width.
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setLightTouchEnabled(false);
			webView.getSettings().setBuiltInZoomControls(false);
			loadHelpPage();
		}
	}

	/**
	 * 选择菜单
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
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
