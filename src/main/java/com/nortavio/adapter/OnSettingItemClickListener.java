/*
 * Covers the three row kinds of SettingRVAdapter: a switch row, which passes its holder, an
 * ordinary choice row, and the logout button.
 */
package com.nortavio.adapter;

/**
 * Receives taps on the rows of SettingRVAdapter.
 */
public interface OnSettingItemClickListener {

    void onSwitchChoice(SettingRVAdapter.SettingKHolder holder, int position);

    void onChoice(int position);

    void onLogoutButton(int position);
}
