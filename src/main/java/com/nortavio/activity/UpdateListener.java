/*
 * Runs on the main looper whatever thread sends the message, so notification updates and the
 * installer launch happen on the UI thread. Every message must carry its DownloadThread in obj,
 * because each branch reads that object's notification fields or path. The three codes are the
 * only ones acted on.
 */
package com.nortavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortavio.AppContext;
import com.nortavio.R;

import java.io.File;

/**
 * Download-progress callback of DownloadThread, on the main thread: msg.obj is the thread. It
 * moves the bar of notification 18, and at the end removes the notification and opens the
 * installer of the APK.
 */
class UpdateListener extends Handler {

    static final int PROGRESS = 1;
    static final int DONE = 2;
    static final int FAILED = 3;

    private final Activity activity;

    UpdateListener(Activity activity) {
        // The main looper is chosen explicitly, so the handler can be created from any thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadThread download = (DownloadThread) msg.obj;
        switch (msg.what) {
            case PROGRESS:
                // arg1 is read as a percentage against the fixed maximum of 100; for example, arg1
                // = 42 fills the bar to 42% and reads "已下载42%".
                download.notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);
                download.notification.contentView.setTextViewText(R.id.pb_text, "已下载" + msg.arg1 + "%");
                // Posting again under the same id 18 updates the existing notification in place
                // instead of adding a new one.
                download.notificationManager.notify(18, download.notification);
                break;
            case DONE:
                download.notificationManager.cancel(18);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The APK MIME type makes the view intent resolve to the package installer for the
                // file at download.path.
                intent.setDataAndType(Uri.fromFile(new File(download.path)), "application/vnd.android.package-archive");
                activity.startActivity(intent);
                break;
            case FAILED:
                // A failure only removes the notification and shows a toast; no retry is started
                // here.
                download.notificationManager.cancel(18);
                AppContext.showToast("下载失败");
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
