package com.nortavio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavio.R;

/**
 * Row with a left icon, a title, content and a clickable container. The adapter hides the left
 * icon only at position 3 and passes container taps to the listener.
 */
public class SettingRVAdapter$SettingPHolder extends RecyclerView.ViewHolder {
    final SettingRVAdapter adapter;
    public ImageView iconView;
    public TextView titleView;
    public TextView contentView;
    public LinearLayout layout;
    public ImageView rightIconView;

    public SettingRVAdapter$SettingPHolder(SettingRVAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        layout = (LinearLayout) view.findViewById(R.id.linl_setting);
        rightIconView = (ImageView) view.findViewById(R.id.iv_icon_right);
    }
}
