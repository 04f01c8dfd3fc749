/*
 * Builds the settings screen as one ordered list of SettingBen rows shown in a RecyclerView, with
 * current values read from the monovo_settings preferences. Row clicks go to
 * SettingItemClickListener, built with this activity. The dialog methods here take the clicked
 * row's position and pass it, with the option labels, to their choice listeners. checkForUpdate
 * asks the server for version data, and downloadAndInstall either opens a local APK or posts an
 * ongoing notification and starts a background download.
 */
package com.nortavio.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RemoteViews;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.adapter.SettingRVAdapter;
import com.nortavio.api.ApiClient;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.SettingBen;
import com.nortavio.util.CommonUtils;
import com.nortavio.util.FileUtils;
import com.nortavio.util.NetUtils;
import com.nortavio.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 用户设置界面
 */
public class SettingActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    SettingRVAdapter settingAdapter;
    ArrayList<SettingBen> settingItems;
    SettingListener itemListener = new SettingListener(this);
    /**
     * Assigned in loadSettingItems and read again by every dialog method, so those methods rely on
     * onCreate having run.
     */
    SharedPreferences settingsPrefs;
    int appVersionCode;

    /**
     * Stays null until downloadAndInstall finds no local APK and creates it.
     */
    Notification downloadNotification;
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toolbar = (Toolbar) findViewById(R.id.tb_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);

        recyclerView = (RecyclerView) findViewById(R.id.rv_setting);
        // The rows must exist before the adapter below, which is given settingItems.
        loadSettingItems();

        // RecyclerView必须采用LayoutManager进行管理，否则显示不了
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置方向
        recyclerView.setLayoutManager(layoutManager);
        settingAdapter = new SettingRVAdapter(this, settingItems);
        recyclerView.setAdapter(settingAdapter);
        settingAdapter.setItemClickListener(new SettingItemClickListener(this));
    }

    /**
     * Rows are added in display order, so a row's position is its index in settingItems. Entries
     * of type 0 and 3 have no title and only separate the titled rows; the push-message row is the
     * only one of type 1 and logout the only one of type 4. Each row's content shows the stored
     * value with the same defaults the dialogs use.
     */
    private void loadSettingItems() {
        appVersionCode = CommonUtils.getVersionCode(this);
        settingItems = new ArrayList<SettingBen>();
        // 第一个分隔键
        SettingBen settingBen = new SettingBen();
        settingBen.setType(3);
        settingItems.add(settingBen);

        settingsPrefs = getSharedPreferences("monovo_settings", MODE_PRIVATE);
        // 消息推送
        SettingBen pushMsgBen = new SettingBen();
        pushMsgBen.setType(1);
        pushMsgBen.setTitle(getResources().getString(R.string.setting_item_pushmessage));
        // Push messages count as on when the key is unset; the row carries "1" or "0" as its
        // content.
        if (settingsPrefs.getBoolean("pushMsg", true)) {
            pushMsgBen.setContent("1");
        } else {
            pushMsgBen.setContent("0");
        }
        settingItems.add(pushMsgBen);
        // 行分割
        SettingBen spaceBen = new SettingBen();
        spaceBen.setType(0);
        settingItems.add(spaceBen);
        // 特定时段
        SettingBen pushTimeBen = new SettingBen();
        pushTimeBen.setType(2);
        pushTimeBen.setTitle(getResources().getString(R.string.setting_item_pushtime));
        String[] pushtimeSwtichs = getResources().getStringArray(R.array.push_timedate);
        // Any stored value other than "all" shows the second label.
        if ("all".equals(settingsPrefs.getString("pushMsgTime", "all"))) {
            pushTimeBen.setContent(pushtimeSwtichs[0]);
        } else {
            pushTimeBen.setContent(pushtimeSwtichs[1]);
        }
        settingItems.add(pushTimeBen);
        // 分隔键
        settingBen = new SettingBen();
        settingBen.setType(3);
        settingItems.add(settingBen);

        SettingBen settingDefaultTimeBen = new SettingBen();
        settingDefaultTimeBen.setType(2);
        settingDefaultTimeBen
                .setTitle(getResources().getString(R.string.setting_defaultdate));
        settingDefaultTimeBen.setIconLeft(R.mipmap.icon_querytime);
        // 设置查询默认里面的文字
        String[] queryTimes = getResources().getStringArray(R.array.query_timedate);
        // findQueryTimeIndex needs settingsPrefs, set above, and queryDateOptions, a field
        // initialised when the instance is created, before onCreate. query_timedate needs an entry
        // for each index of queryDateOptions.
        settingDefaultTimeBen.setContent(queryTimes[findQueryTimeIndex(queryDateOptions)]);
        settingItems.add(settingDefaultTimeBen);
        // 行分割
        settingBen = new SettingBen();
        settingBen.setType(0);
        settingItems.add(settingBen);
        // DICOM显示质量
        SettingBen dicomImageBen = new SettingBen();
        dicomImageBen.setType(2);
        dicomImageBen.setTitle(getResources().getString(R.string.setting_dicom));
        dicomImageBen.setIconLeft(R.mipmap.icon_imagequality);
        // 设置DICOM默认里面的文字
        String[] dicomswtichs = getResources().getStringArray(R.array.dicom_image);
        // Only "PNG" selects the second label; an unset key, read as "JPEG", or any other value
        // shows the first.
        if ("PNG".equals(settingsPrefs.getString("dicomImageQuality", "JPEG"))) {
            dicomImageBen.setContent(dicomswtichs[1]);
        } else {
            dicomImageBen.setContent(dicomswtichs[0]);
        }
        settingItems.add(dicomImageBen);
        // 分割线
        settingBen = new SettingBen();
        settingBen.setType(0);
        settingItems.add(settingBen);
        // 布局设置
        SettingBen settingLayoutBen = new SettingBen();
        settingLayoutBen.setType(2);
        settingLayoutBen.setTitle(getResources().getString(R.string.setting_layout));
        settingLayoutBen.setIconLeft(R.mipmap.ic_setting_layout);
        settingLayoutBen.setContent(getResources().getString(R.string.setting_layouts));
        settingItems.add(settingLayoutBen);
        // 分隔键
        settingBen = new SettingBen();
        settingBen.setType(3);
        settingItems.add(settingBen);
        // 服务器地址
        SettingBen settingServerBen = new SettingBen();
        settingServerBen.setType(2);
        settingServerBen.setTitle(getResources().getString(R.string.setting_server));
        settingServerBen.setIconLeft(R.mipmap.icon_setting_server);
        settingServerBen.setContent(AppContext.getServerAddress());
        settingItems.add(settingServerBen);
        // 行分割
        settingBen = new SettingBen();
        settingBen.setType(0);
        settingItems.add(settingBen);
        // 清理缓存
        SettingBen settingCacheBen = new SettingBen();
        settingCacheBen.setType(2);
        settingCacheBen.setTitle(getResources().getString(R.string.setting_cache));
        settingCacheBen.setIconLeft(R.mipmap.icon_cache);
        // The cache size is measured once, when the rows are built here.
        settingCacheBen.setContent(CommonUtils.formatSize(FileUtils.getCacheSize(this, "")));
        settingItems.add(settingCacheBen);
        // 分隔键
        settingBen = new SettingBen();
        settingBen.setType(3);
        settingItems.add(settingBen);
        // 版本信息
        SettingBen settingEditionBen = new SettingBen();
        settingEditionBen.setType(2);
        settingEditionBen.setTitle(getResources().getString(R.string.setting_edition));
        settingEditionBen.setIconLeft(R.mipmap.icon_update);
        settingEditionBen.setContent(CommonUtils.getVersionName(this));
        settingItems.add(settingEditionBen);
        // 行分割
        settingBen = new SettingBen();
        settingBen.setType(0);
        settingItems.add(settingBen);
        // 系统帮助
        SettingBen settingHelpBen = new SettingBen();
        settingHelpBen.setType(2);
        settingHelpBen.setTitle(getResources().getString(R.string.setting_help));
        settingHelpBen.setIconLeft(R.mipmap.icon_help);
        settingHelpBen.setContent(getResources().getString(R.string.setting_ckbz));
        settingItems.add(settingHelpBen);
        // 行分割
        settingBen = new SettingBen();
        settingBen.setType(0);
        settingItems.add(settingBen);
        // 关于我们
        SettingBen settingAboutBen = new SettingBen();
        settingAboutBen.setType(2);
        settingAboutBen.setTitle(getResources().getString(R.string.setting_about));
        settingAboutBen.setIconLeft(R.mipmap.icon_about);
        settingAboutBen.setContent(getResources().getString(R.string.about_server));
        settingItems.add(settingAboutBen);
        // 注销
        SettingBen settingLogoutBen = new SettingBen();
        settingLogoutBen.setType(4);
        settingLogoutBen.setTitle(getResources().getString(R.string.out_login));
        settingItems.add(settingLogoutBen);
    }

    /**
     * Preselects entry 0 when pushMsgTime is "all" or unset and entry 1 otherwise, the same rule
     * loadSettingItems uses for the row label.
     */
    void showPushTimeDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_pushdata);

        int selectedIndex = 0;
        if ("all".equals(settingsPrefs.getString("pushMsgTime", "all"))) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }
        String[] pushtimeSwtichs = getResources().getStringArray(R.array.push_timedate);
        builder.setSingleChoiceItems(pushtimeSwtichs, selectedIndex,
                new PushTimeChoiceListener(this, position, pushtimeSwtichs));
        builder.show();
    }

    // 检测软件更新
    // 1 显示检查软件更新对话框
    public void checkForUpdate() {

        // Without a network connection it only shows a toast and returns.
        if (!NetUtils.isNetworkAvailable(SettingActivity.this)) {
            AppContext.showToastRes(R.string.toast_can_not_access_network);
            return;
        }

        // The spinner cannot be cancelled by the user and this method never dismisses it; it is
        // handed to UpdateCheckCallback with the getUpdateVerJSON request.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.now_checking_software_new_version));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 2 获取更新文件信息
        ApiClient.request("getUpdateVerJSON", new UpdateCheckCallback(this, progressDialog));
    }

    // 下载或安装更新包
    void downloadAndInstall(final String verName) {
        // Works with nortavio_<verName>.apk in the download directory, creating the directory
        // first if needed.
        File nortavioDir = new File(StoragePaths.DOWNLOAD_DIR);
        if (!nortavioDir.exists()) {
            nortavioDir.mkdirs();
        }
        // 本地APK的路径
        final String localApkFile = StoragePaths.DOWNLOAD_DIR + File.separator + "nortavio_"
                + verName + ".apk";
        // A verName whose resolved path leaves the download directory, such as one containing ../,
        // makes the method return without any message.
        if (!isInsideDir(nortavioDir, new File(localApkFile))) {
            return;
        }
        // An existing file is opened for installation with the package-archive MIME type.
        // Otherwise a notification with a 0-of-100 progress bar is posted and ApkDownloadThread
        // receives the same name and path.
        if (FileUtils.fileExists(localApkFile)) {
            // 直接安装本地apk文件
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(new File(localApkFile)),
                    "application/vnd.android.package-archive");
            startActivity(i);
        } else {
            // 显示正在下载更新的通知
            downloadNotification = new Notification();
            downloadNotification.icon = android.R.drawable.stat_sys_download;
            downloadNotification.tickerText = getString(R.string.now_download_new_version);
            // 下载更新的提示状态条
            downloadNotification.contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_download);
            // 设置当前进度信息
            downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
            downloadNotification.contentView.setTextViewText(R.id.pb_text,
                    getString(R.string.downloaded_precent));
            downloadNotification.flags = downloadNotification.flags | Notification.FLAG_ONGOING_EVENT; // 设置为不可以清除
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted under id 18, so any later update or cancel must use that
            // id.
            notificationManager.notify(18, downloadNotification);

            // 启动一个新的线程下载软件
            new ApkDownloadThread(this, verName, localApkFile).start();
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the test. The added trailing
     * separator keeps a sibling with a longer name from passing the prefix check: a file under
     * /data/dl2 is not inside /data/dl. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // //////////////系统设置///////////////////////
    private int findQueryTimeIndex(int[] options) {
        // The stored value is a day count (one of options); 30, the default when unset, or a
        // count not in options gives index 4.
        int selectedIndex = 4;

        // No day count appears twice in queryDateOptions, so at most one index matches.
        for (int i = 0; i < options.length; i++) {
            if (settingsPrefs.getInt("defaultQueryDateTime", 30) == options[i]) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Day counts stored under defaultQueryDateTime; a count's index selects its label in
     * query_timedate, both for the row text and the preselected dialog entry.
     */
    int[] queryDateOptions = {0, 1, 3, 7, 30, 365};

    /**
     * The options array fixes which day count each label index stands for; QueryTimeChoiceListener
     * gets it with the row position and the labels.
     */
    public void showQueryTimeDialog(int position, int[] options) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_querytime);

        int selectedIndex = findQueryTimeIndex(options);

        String[] querytimeSwtichs = getResources().getStringArray(R.array.query_timedate);

        builder.setSingleChoiceItems(querytimeSwtichs, selectedIndex,
                new QueryTimeChoiceListener(this, options, position, querytimeSwtichs));
        builder.show();
    }

    /**
     * Preselection follows the same PNG-or-not rule as the DICOM row in loadSettingItems.
     */
    public void showDicomDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_dicom);

        int selectedIndex = 0;
        if ("PNG".equals(settingsPrefs.getString("dicomImageQuality", "JPEG"))) {
            selectedIndex = 1;
        } else {
            selectedIndex = 0;
        }

        String[] dicomswtichs = getResources().getStringArray(R.array.dicom_image);
        builder.setSingleChoiceItems(dicomswtichs, selectedIndex,
                new DicomChoiceListener(this, position, dicomswtichs));
        builder.show();
    }

    // 清除缓存
    public void showClearCacheDialog(int position) {
        // Asks for confirmation first; ClearCacheOkListener receives the cache row's position
        // along with this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setIcon(R.mipmap.ic_question);
        builder.setMessage(R.string.clear_cache_confim);
        builder.setPositiveButton(R.string.ok, new ClearCacheOkListener(this, position));
        builder.setNegativeButton(R.string.cancel, new ClearCacheCancelListener(this));
        builder.show();
    }

    // 选择按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home icon is handled here, by finishing the screen; other items go to
        // the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
