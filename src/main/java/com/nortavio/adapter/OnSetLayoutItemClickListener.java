/*
 * Passes the tapped row's SettingBen with its position, which callers use to refresh that one row.
 */
package com.nortavio.adapter;

import com.nortavio.bean.SettingBen;

/**
 * Receives a tap on a row of SetLayoutRVAdapter.
 */
public interface OnSetLayoutItemClickListener {

    void onItemChoice(SettingBen data, int position);
}
