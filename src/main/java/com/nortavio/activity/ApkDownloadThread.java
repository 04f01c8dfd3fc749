/*
 * Builds a DownloadThread for the settings screen. A new UpdateListener bound to SettingActivity
 * gets the progress and drives that activity's download notification.
 */
package com.nortavio.activity;

/**
 * SettingActivity's APK download: DownloadThread with this host's notification 18.
 */
class ApkDownloadThread extends DownloadThread {

    ApkDownloadThread(SettingActivity activity, String verName, String localApkFile) {
        super(new UpdateListener(activity), activity.downloadNotification, activity.notificationManager,
                verName, localApkFile);
    }
}
