/*
 * Gives SettingItemClickListener a second type name; building it with the activity gives the same
 * row handling and adds no behaviour.
 */
package com.nortavio.activity;

/**
 * The settings row listener under its other name (SettingActivity.itemListener); the work is in
 * SettingItemClickListener, the one given to the adapter.
 */
class SettingListener extends SettingItemClickListener {

    SettingListener(SettingActivity activity) {
        super(activity);
    }
}
