/*
 * Turns a tap on the about list into a HelpActivity launch: the URL names the help page for that
 * row on the current server, and the title is the row's own label.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nortavio.AppContext;

/**
 * Opens the server's help page of the tapped entry, titled with its label.
 */
class AboutItemClickListener implements AdapterView.OnItemClickListener {

	// one page per entry, in the order of AboutActivity's list
	private static final String[] PAGES = {"intro", "version", "feedback", "license", "contact"};

	private final AboutActivity activity;

	AboutItemClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, HelpActivity.class);
		// The row position indexes PAGES, so row 2 loads <server>/Mobile/Help.ashx?page=feedback.
		// The list must keep this order and have at most five rows.
		intent.putExtra("HTTPURL", AppContext.getServerAddress() + "/Mobile/Help.ashx?page=" + PAGES[position]);
		intent.putExtra("TITLE", (String) parent.getItemAtPosition(position));
		activity.startActivity(intent);
	}
}
