package com.nortavio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortavio.R;

/**
 * Title row. The adapter binds nothing, so its text comes only from item_settingt.
 */
public class SettingRVAdapter$SettingTHolder extends RecyclerView.ViewHolder {
    final SettingRVAdapter adapter;
    public TextView titleView;

    public SettingRVAdapter$SettingTHolder(SettingRVAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.tv_title);
    }
}
