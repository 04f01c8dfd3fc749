package com.nortavio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.nortavio.R;

/**
 * Row holding only the btn_extlogin button, which the adapter wires to the logout callback.
 */
public class SettingRVAdapter$SettingBHolder extends RecyclerView.ViewHolder {
    final SettingRVAdapter adapter;
    public Button loginButton;

    public SettingRVAdapter$SettingBHolder(SettingRVAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        loginButton = (Button) view.findViewById(R.id.btn_extlogin);
    }
}
