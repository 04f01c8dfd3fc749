/*
 * Confirms the clear-cache dialog. The cache is emptied, then measured again, and the settings row
 * that opened the dialog shows the new size.
 */
package com.nortavio.activity;

import android.content.DialogInterface;

import com.nortavio.util.CommonUtils;
import com.nortavio.util.FileUtils;

/**
 * Empties the cache and shows its new size in the row.
 */
class ClearCacheOkListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;
    private final int position;

    ClearCacheOkListener(SettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.clearCache(activity);
        // The size is measured after clearing rather than set to zero, so whatever remains in the
        // cache still shows. The measured size is formatted by CommonUtils.formatSize.
        activity.settingItems.get(position).setContent(CommonUtils.formatSize(FileUtils.getCacheSize(activity, "")));
        // Only the row at position, the one the dialog was opened for, is redrawn.
        activity.settingAdapter.notifyItemChanged(position);
    }
}
