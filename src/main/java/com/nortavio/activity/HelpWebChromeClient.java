/*
 * Copies the WebView's load progress, from 0 to 100, into HelpActivity's progressBar.
 */
package com.nortavio.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the load progress of the help page in the activity's progress bar, hidden when loaded.
 */
class HelpWebChromeClient extends WebChromeClient {

	private final HelpActivity activity;

	HelpWebChromeClient(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// Visibility is set again on every update, so a link opened after a finished load shows
		// the bar again. The bar hides only at exactly 100.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
