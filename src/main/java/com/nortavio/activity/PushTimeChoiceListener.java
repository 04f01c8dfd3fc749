/*
 * Saves the chosen push period as "all" or "day", applies it to JPush, and shows the chosen label
 * in the settings row.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Push time: item 0 is "all" (any hour), item 1 "day" (8 to 20 h), every day of the week.
 */
class PushTimeChoiceListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;
    private final int position;
    private final String[] items;

    PushTimeChoiceListener(SettingActivity activity, int position, String[] items) {
        this.activity = activity;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored string and the JPush window both come from which, so index 1 stores "day" and
        // sets hours 8 to 20. Any index other than 0 is treated the same way.
        activity.settingsPrefs.edit().putString("pushMsgTime", which == 0 ? "all" : "day").commit();
        Set<Integer> days = new HashSet<Integer>();
        // Days 0 to 6 are all added, so the chosen hours apply on every day of the week.
        for (int day = 0; day < 7; day++) {
            days.add(day);
        }
        if (which == 0) {
            // Hours 0 to 23 cover the whole day.
            JPushInterface.setPushTime(activity.getApplicationContext(), days, 0, 23);
        } else {
            JPushInterface.setPushTime(activity.getApplicationContext(), days, 8, 20);
        }
        // items gives the row text, so its labels must be in the same order as the choices above.
        activity.settingItems.get(position).setContent(items[which]);
        activity.settingAdapter.notifyItemChanged(position);
        dialog.dismiss();
    }
}
