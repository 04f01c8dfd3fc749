/*
 * Downloads the APK on a thread of its own. It opens the version's URL, copies the body to path in
 * 8 KB chunks, and posts messages to the listener, which handles them on its own thread. PROGRESS
 * messages carry the percent in arg1 and this thread as obj, so the listener can read
 * notification, notificationManager and versionName through it. DONE and FAILED carry only the
 * thread. An IOException at any step ends the download with FAILED.
 */
package com.nortavio.activity;

import android.app.Notification;
import android.app.NotificationManager;

import com.nortavio.api.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK of a version (ApiClient.apkUrl) to path, reporting the percentage to the
 * listener, which updates the notification and then installs. SettingActivity's
 * ApkDownloadThread is this thread with its own host's notification.
 */
class DownloadThread extends Thread {

    /**
     * These fields are final and package-visible so the listener can read them from a message's
     * obj.
     */
    final UpdateListener listener;
    final Notification notification;
    final NotificationManager notificationManager;
    final String versionName;
    final String path;

    /**
     * Shortcut for the main screen, using the callback and notification that MainActivity holds.
     */
    DownloadThread(MainActivity activity, String versionName, String path) {
        this(activity.downloadCallback, activity.downloadNotification, activity.notificationManager, versionName, path);
    }

    DownloadThread(UpdateListener listener, Notification notification, NotificationManager notificationManager,
                   String versionName, String path) {
        this.listener = listener;
        this.notification = notification;
        this.notificationManager = notificationManager;
        this.versionName = versionName;
        this.path = path;
    }

    @Override
    public void run() {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.apkUrl(versionName)).openConnection();
            // Connecting may take up to 15 s, and each read may wait up to 30 s. A longer stall
            // throws and ends in FAILED.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            // getContentLength returns -1 when the server sends no length. Then total > 0 never
            // holds, no PROGRESS message is sent, and only DONE is sent.
            long total = connection.getContentLength();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long count = 0;
            int percent = 0;
            int n;
            // read returns -1 at end of stream, and the loop stops on any result that is not above
            // zero.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                count += n;
                // one message per whole percent
                if (total > 0 && count * 100 / total > percent) {
                    // count is a long, so count * 100 cannot overflow for large files. With full
                    // 8192-byte reads and total 1,000,000, the first read gives 0 and sends
                    // nothing, and the second gives 1 and sends 1. With total 10,000, the reads
                    // give 81 and then 100, so steps can be skipped.
                    percent = (int) (count * 100 / total);
                    listener.sendMessage(listener.obtainMessage(UpdateListener.PROGRESS, percent, 0, this));
                }
            }
            out.close();
            in.close();
            // DONE is sent only after both streams are closed, so the listener gets a finished
            // file.
            listener.sendMessage(listener.obtainMessage(UpdateListener.DONE, this));
        } catch (IOException e) {
            // a partial file would be installed as it is next time
            file.delete();
            listener.sendMessage(listener.obtainMessage(UpdateListener.FAILED, this));
        }
    }
}
