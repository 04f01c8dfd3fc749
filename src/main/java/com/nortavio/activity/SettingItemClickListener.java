/*
 * Receives every tap on a settings row and acts by position. Odd positions from 3 to 19 open a
 * dialog or a screen or start an update check, and any other position does nothing. Dialogs get
 * the same position so they can rewrite and redraw that row. The push switch and the logout button
 * have their own callbacks and share settingsPrefs and settingItems with the dialogs.
 */
package com.nortavio.activity;

import android.content.Intent;

import com.nortavio.ActivityManager;
import com.nortavio.AppContext;
import com.nortavio.adapter.OnSettingItemClickListener;
import com.nortavio.adapter.SettingRVAdapter.SettingKHolder;

import cn.jpush.android.api.JPushInterface;

/**
 * Taps on the settings rows; the position is the row (see SettingActivity.loadSettingItems) and
 * also the position a dialog refreshes.
 */
class SettingItemClickListener implements OnSettingItemClickListener {

    final SettingActivity activity;

    SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    // 消息推送开关
    @Override
    public void onSwitchChoice(SettingKHolder holder, int position) {
        // The default of true means the first toggle reads true and stores false, which turns push
        // off.
        boolean pushMsg = !activity.settingsPrefs.getBoolean("pushMsg", true);
        activity.settingsPrefs.edit().putBoolean("pushMsg", pushMsg).commit();
        // The row content holds the state as the text "1" or "0".
        activity.settingItems.get(position).setContent(pushMsg ? "1" : "0");
        // The switch is set by hand to match the stored value.
        holder.switchBox.setChecked(pushMsg);
        // JPush is resumed or stopped to match, so the stored flag and the push service agree.
        if (pushMsg) {
            JPushInterface.resumePush(activity.getApplicationContext());
        } else {
            JPushInterface.stopPush(activity.getApplicationContext());
        }
    }

    @Override
    public void onChoice(int position) {
        // Positions are fixed by loadSettingItems, so inserting a row there shifts every case
        // here.
        switch (position) {
            case 3:
                activity.showPushTimeDialog(position);
                break;
            case 5:
                activity.showQueryTimeDialog(position, activity.queryDateOptions);
                break;
            case 7:
                activity.showDicomDialog(position);
                break;
            case 9:
                activity.startActivity(new Intent(activity, ImageActivity.class));
                break;
            case 11:
                activity.startActivity(new Intent(activity, ServerActivity.class));
                break;
            case 13:
                activity.showClearCacheDialog(position);
                break;
            case 15:
                // This checkForUpdate takes no argument, unlike the call MainActivity makes with a
                // version code.
                activity.checkForUpdate();
                break;
            case 17:
                Intent helpIntent = new Intent(activity, HelpActivity.class);
                // The help row always loads the fixed page "help" on the current server, titled
                // with the row's title.
                helpIntent.putExtra("HTTPURL", AppContext.getServerAddress() + "/Mobile/Help.ashx?page=help");
                helpIntent.putExtra("TITLE", activity.settingItems.get(position).getTitle());
                activity.startActivity(helpIntent);
                break;
            case 19:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    // 注销: the user name and password stay, so the login screen shows them again
    @Override
    public void onLogoutButton(int position) {
        AppContext.getPrefs("qmsoft_user").edit().putBoolean("login", false).commit();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Besides this screen, any MainActivity is finished, so back from the login screen does
        // not lead back into the app.
        ActivityManager.getInstance().finishActivityOfClass(MainActivity.class);
        activity.finish();
    }
}
