/*
 * Handles link navigation for HelpActivity's WebView; the constructor keeps no reference to the
 * activity.
 */
package com.nortavio.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the help pages in the same WebView rather than in a browser.
 */
class HelpWebViewClient extends WebViewClient {

	HelpWebViewClient(HelpActivity activity) {
		// the WebView itself is all the navigation needs
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView that the URL was handled here, so the loadUrl above is
		// the only load.
		return true;
	}
}
