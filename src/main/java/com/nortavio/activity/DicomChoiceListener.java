package com.nortavio.activity;

import android.content.DialogInterface;

/**
 * DICOM image quality: item 0 is "JPEG", item 1 "PNG".
 */
class DicomChoiceListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;
    private final int viewid;
    private final String[] items;

    DicomChoiceListener(SettingActivity activity, int viewid, String[] items) {
        this.activity = activity;
        this.viewid = viewid;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settingsPrefs.edit().putString("dicomImageQuality", which == 0 ? "JPEG" : "PNG").commit();
        activity.settingItems.get(viewid).setContent(items[which]);
        activity.settingAdapter.notifyItemChanged(viewid);
        dialog.dismiss();
    }
}
