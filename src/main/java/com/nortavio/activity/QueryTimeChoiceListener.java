/*
 * Stores the chosen default query range and shows its label in the settings row.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * Default query range: stores the chosen day count options[which].
 */
class QueryTimeChoiceListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;
    private final int[] options;
    private final int position;
    private final String[] items;

    QueryTimeChoiceListener(SettingActivity activity, int[] options, int position, String[] items) {
        this.activity = activity;
        this.options = options;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // options and items are parallel arrays that which indexes together. For example,
        // options[1] is stored while items[1] is shown, so both must have the same order and
        // length.
        activity.settingsPrefs.edit().putInt("defaultQueryDateTime", options[which]).commit();
        activity.settingItems.get(position).setContent(items[which]);
        activity.settingAdapter.notifyItemChanged(position);
        dialog.dismiss();
    }
}
