package com.nortavio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for any type other than 1 to 4; it keeps no views.
 */
public class SettingRVAdapter$SettingIHolder extends RecyclerView.ViewHolder {
    final SettingRVAdapter adapter;

    public SettingRVAdapter$SettingIHolder(SettingRVAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
