/*
 * Stores the chosen DICOM image quality in settingsPrefs and shows the chosen label in the
 * settings row at position.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * DICOM image quality: item 0 is "JPEG", item 1 "PNG".
 */
class DicomChoiceListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;
    private final int position;
    private final String[] items;

    DicomChoiceListener(SettingActivity activity, int position, String[] items) {
        this.activity = activity;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 stores "PNG". commit writes the value synchronously before the
        // row text changes.
        activity.settingsPrefs.edit().putString("dicomImageQuality", which == 0 ? "JPEG" : "PNG").commit();
        // items gives the row text, so its labels must be in the same order as the stored values.
        activity.settingItems.get(position).setContent(items[which]);
        activity.settingAdapter.notifyItemChanged(position);
        dialog.dismiss();
    }
}
