package com.nortavio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortavio.R;

/**
 * Row with a title and a checkbox. The adapter checks the box only when the content equals "1".
 */
public class SettingRVAdapter$SettingKHolder extends RecyclerView.ViewHolder {
    final SettingRVAdapter adapter;
    public TextView titleView;
    public CheckBox switchBox;

    public SettingRVAdapter$SettingKHolder(SettingRVAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        switchBox = (CheckBox) view.findViewById(R.id.cb_switch);
    }
}
