/*
 * Saves the chosen layout for one row of ImageActivity's settings list and redraws that row.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

import com.nortavio.bean.SettingBen;

/**
 * Image layout of a modality: stores the chosen index under "<modality>" and shows its label in
 * the row.
 */
class ImageLayoutChoiceListener implements DialogInterface.OnClickListener
{

	private final ImageActivity activity;
	private final SettingBen data;
	private final int position;
	private final String[] layouts;

	ImageLayoutChoiceListener(ImageActivity activity, SettingBen data, int position, String[] layouts)
	{
		this.activity = activity;
		this.data = data;
		this.position = position;
		this.layouts = layouts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The key is the row's title, and the value is the index, not the label. Picking the third
		// entry stores 2, so readers must map the index back through the same layouts order.
		activity.settingsPrefs.edit().putInt(data.getTitles(), which).commit();
		// data is the row's own object, changed in place before notifyItemChanged redraws it.
		data.setContent(layouts[which]);
		activity.imageAdapter.notifyItemChanged(position);
		dialog.dismiss();
	}
}
