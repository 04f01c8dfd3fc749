/*
 * handleMessage checks the result code, then either prompts the user or calls onLatest. download
 * and onLatest are the hooks that subclasses override, while onFailure comes from HistoryCallback.
 * The base versions assume a MainActivity and stay silent when nothing is newer.
 */
package com.nortavio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.R;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.ResultInfo;

/**
 * Reply of the version check (GetUpdateVer, Data {verCode, verName}). A verCode above the app's
 * version code asks the user, and OK downloads that version. SettingActivity's check
 * (UpdateCheckCallback) extends this one.
 */
class VersionCheckCallback extends HistoryCallback {

    final Activity activity;
    // the version code of the running app, which the server's verCode must exceed
    final int currentVersionCode;

    VersionCheckCallback(Activity activity, int currentVersionCode) {
        this.activity = activity;
        this.currentVersionCode = currentVersionCode;
    }

    @Override
    public void handleMessage(Message msg) {
        ResultInfo resultInfo = (ResultInfo) msg.obj;
        // A non-zero result hands the server's message to onFailure and returns before Data is
        // parsed.
        if (what(resultInfo, activity) != 0) {
            onFailure(resultInfo.Message);
            return;
        }
        JSONObject data = JSON.parseObject(resultInfo.Data);
        // Declared final so the anonymous click listener below can capture it.
        final String verName = data.getString("verName");
        // getIntValue gives 0 for a missing verCode, so such a reply is never newer than a
        // positive version code. For example, verCode 12 against 11 prompts, while 11 against 11
        // goes to onLatest.
        if (data.getIntValue("verCode") > currentVersionCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("发现新版本");
            builder.setMessage("最新版本 V" + verName + "，是否下载更新？");
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(verName);
                }
            });
            // A null listener means Cancel only closes the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            onLatest();
        }
    }

    /**
     * Casts to MainActivity, so a subclass used from any other activity must override this.
     */
    void download(String verName) {
        ((MainActivity) activity).downloadApk(verName);
    }

    // the check at start-up says nothing when the app is up to date or the check fails
    void onLatest() {
    }
}
