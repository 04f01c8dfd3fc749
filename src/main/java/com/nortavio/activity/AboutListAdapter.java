/*
 * Binds the about screen's string labels to rows. ArrayAdapter writes each label into
 * tv_about_title of the given row layout and looks up nothing else.
 */
package com.nortavio.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nortavio.R;

import java.util.ArrayList;

/**
 * The entries of the about screen, one label per row layout (tv_about_title).
 */
class AboutListAdapter extends ArrayAdapter<String> {

	// The caller passes the activity twice, as the context and as the host; a row needs only the context.
	AboutListAdapter(Context context, AboutActivity activity, int layoutRes, ArrayList<String> items) {
		super(context, layoutRes, R.id.tv_about_title, items);
	}
}
