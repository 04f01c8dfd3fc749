/*
 * Handles a pick in the window-layout dialog for one settings row: it saves the index, updates the
 * row's label and refreshes only that row.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

import com.nortavio.bean.SettingBen;

/**
 * Window layout of a modality: stores the chosen index under
 * "<modality>_win" and shows its label in the row.
 */
class WindowLayoutChoiceListener implements DialogInterface.OnClickListener
{

	private final ImageActivity activity;
	private final SettingBen data;
	private final int position;
	private final String[] windowLayouts;

	WindowLayoutChoiceListener(ImageActivity activity, SettingBen data, int position, String[] windowLayouts)
	{
		this.activity = activity;
		this.data = data;
		this.position = position;
		this.windowLayouts = windowLayouts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// commit() writes synchronously. The key is the row title plus "_win"; for example, the
		// title "CT" stores under "CT_win".
		activity.settingsPrefs.edit().putInt(data.getTitles() + "_win", which).commit();
		// which must be a valid index into windowLayouts, so the dialog has to list this same
		// array.
		data.setContent(windowLayouts[which]);
		activity.windowAdapter.notifyItemChanged(position);
		// The dialog is closed by hand because a choice click alone does not close it.
		dialog.dismiss();
	}
}
