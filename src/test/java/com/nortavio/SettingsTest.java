/*
 * Tests the settings screen and the screens it opens against the inherited test server.
 * openSettings() logs in once per test and takes the settings intent from the main screen's menu.
 * Every call then builds a fresh SettingActivity from that same intent, so reopening shows what
 * was saved. Row helpers lay out the RecyclerView at a fixed size so an adapter position has a
 * view holder, then read or click views inside it. Results are checked in the monovo_settings
 * preferences, in JPush's push state, in the intents started, and, for the update check, in
 * notification 18 and the downloaded file.
 */
package com.nortavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortavio.activity.AboutActivity;
import com.nortavio.activity.HelpActivity;
import com.nortavio.activity.MainActivity;
import com.nortavio.activity.SettingActivity;
import com.nortavio.activity.SplashActivity;
import com.nortavio.util.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so this is null at the start of each test
     * and login happens once per test.
     */
    private Intent settingsIntent;

    /** Logs in, opens the main screen and picks the settings menu item. */
    private SettingActivity openSettings() {
        if (settingsIntent == null) {
            // The intent that login returns is the one that starts the main screen.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, login("doctor", "123456")).setup().get();
            shadowOf(main).clickMenuItem(R.id.menu_study_setting);
            settingsIntent = nextStarted(main);
        }
        return Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
    }

    /** The view of a settings row, scrolled into view. */
    private static View row(Activity settings, int position, int id) {
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.rv_setting);
        // scrollToPosition alone only records the target. Measuring and laying out at 480x800
        // makes the RecyclerView bind holders around it; without that,
        // findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String rowText(Activity settings, int position) {
        return ((TextView) row(settings, position, R.id.tv_content)).getText().toString();
    }

    private static Dialog clickRow(Activity settings, int position) {
        row(settings, position, R.id.linl_setting).performClick();
        // Runs the work the click posted, so a dialog the row opens is already the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog dialogRow(Activity settings, int position) {
        return (AlertDialog) clickRow(settings, position);
    }

    private static void choose(AlertDialog dialog, int which) {
        // A null view is passed because only the position and id are used. Once the looper runs,
        // the choice must have closed the dialog.
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static String[] array(int id) {
        return app().getResources().getStringArray(id);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("monovo_settings", 0);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pushSwitchAndPushTimeAreSavedAndGivenToJPush() {
        SettingActivity settings = openSettings();
        // Row 1 is the push switch, which is on when nothing is saved.
        CheckBox box = (CheckBox) row(settings, 1, R.id.cb_switch);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(prefs().getBoolean("pushMsg", true));
        // Turning the switch off both saves false and stops JPush.
        assertTrue(JPushInterface.isPushStopped(app()));

        // The push-time list starts on entry 0. Entry 1 saves "day" and sets JPush's hours to 8
        // through 20; entry 0 later saves "all" with start hour 0.
        AlertDialog dialog = dialogRow(settings, 3);
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        choose(dialog, 1);
        assertEquals("day", prefs().getString("pushMsgTime", null));
        assertEquals(8, JPushInterface.getPushStartHour(app()));
        assertEquals(20, JPushInterface.getPushEndHour(app()));
        assertEquals(array(R.array.push_timedate)[1], rowText(settings, 3));

        // opened again: the saved states show; both go back
        settings = openSettings();
        box = (CheckBox) row(settings, 1, R.id.cb_switch);
        assertFalse(box.isChecked());
        assertEquals(array(R.array.push_timedate)[1], rowText(settings, 3));
        box.performClick();
        assertTrue(box.isChecked());
        assertFalse(JPushInterface.isPushStopped(app()));
        dialog = dialogRow(settings, 3);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        choose(dialog, 0);
        assertEquals("all", prefs().getString("pushMsgTime", null));
        assertEquals(0, JPushInterface.getPushStartHour(app()));
        assertEquals(array(R.array.push_timedate)[0], rowText(settings, 3));
    }

    @Test
    public void queryRangeAndDicomQualityAreSavedAndShown() {
        String[] ranges = array(R.array.query_timedate);
        SettingActivity settings = openSettings();
        assertEquals(ranges[4], rowText(settings, 5)); // 30 days when unset
        AlertDialog dialog = dialogRow(settings, 5);
        ListView options = dialog.getListView();
        // Worked case: six ranges, index 4 checked when unset. Choosing index 2 stores 3, so the
        // saved int is not the list index and the row maps it back to entry 2.
        assertEquals(6, options.getCount());
        for (int i = 0; i < ranges.length; i++) {
            assertEquals(ranges[i], options.getItemAtPosition(i));
        }
        assertEquals(4, options.getCheckedItemPosition());
        choose(dialog, 2);
        assertEquals(3, prefs().getInt("defaultQueryDateTime", -1));
        assertEquals(ranges[2], rowText(settings, 5));

        // Row 7 is the image format: entry 0 saves "JPEG" and entry 1 saves "PNG".
        dialog = dialogRow(settings, 7);
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        choose(dialog, 1);
        assertEquals("PNG", prefs().getString("dicomImageQuality", null));
        assertEquals(array(R.array.dicom_image)[1], rowText(settings, 7));

        settings = openSettings();
        assertEquals(ranges[2], rowText(settings, 5));
        assertEquals(2, dialogRow(settings, 5).getListView().getCheckedItemPosition());
        // This dialog was only opened to read its checked entry, so it is closed without a choice.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(array(R.array.dicom_image)[1], rowText(settings, 7));
        dialog = dialogRow(settings, 7);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        choose(dialog, 0);
        assertEquals("JPEG", prefs().getString("dicomImageQuality", null));
    }

    @Test
    public void layoutAndServerRowsOpenTheirScreens() {
        SettingActivity settings = openSettings();
        // Row 9 starts ImageActivity. Row 11 shows the server URL and starts ServerActivity.
        clickRow(settings, 9);
        assertEquals("com.nortavio.activity.ImageActivity", started(settings).getComponent().getClassName());
        assertEquals(server.url(), rowText(settings, 11));
        clickRow(settings, 11);
        assertEquals("com.nortavio.activity.ServerActivity", started(settings).getComponent().getClassName());
    }

    @Test
    public void clearCacheAsksThenEmptiesTheCache() throws Exception {
        // A 1 MiB file under cache/image makes the size row read exactly 1.00MB.
        File cached = new File(app().getCacheDir(), "image/old.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[1024 * 1024]);
        out.close();
        SettingActivity settings = openSettings();
        assertEquals("1.00MB", rowText(settings, 13));

        clickRow(settings, 13);
        // Declining leaves both the file and the shown size as they were.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cached.exists());
        assertEquals("1.00MB", rowText(settings, 13));

        clickRow(settings, 13);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        // all that is left is the image cache's own journal
        assertTrue(rowText(settings, 13).matches("\\d{1,3}B"));
    }

    @Test
    public void updateCheckSaysNewestOrDownloadsAndInstalls() throws Exception {
        final SettingActivity settings = openSettings();
        final Dialog spinner;
        synchronized (server) { // the reply waits for this
            server.verCode = 1;
            // The click happens inside the lock, so the spinner is seen showing before the version
            // reply can come back. verCode 1 gets the "already newest" toast.
            spinner = clickRow(settings, 15);
            assertTrue(spinner.isShowing());
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !spinner.isShowing();
            }
        });
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        String verName = "2.0-settings";
        File apk = new File(StoragePaths.DOWNLOAD_DIR, "nortavio_" + verName + ".apk");
        // Deleted so that this version has to be downloaded and is not found on disk.
        apk.delete();
        synchronized (server) {
            server.verCode = 2;
            server.verName = verName;
        }
        // Waits for the update prompt, which is an AlertDialog, and not for the plain spinner
        // dialog.
        Callable<Boolean> asked = new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        };
        clickRow(settings, 15);
        waitFor(asked);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (server) { // the download waits for this
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // Notification 18 carries a RemoteViews with the progress bar while the download is
            // held back.
            assertTrue(shadowOf(nm).getNotification(18).contentView != null);
        }
        int progress = 0;
        for (int i = 0; progress == 0 && i < 3000; i++) { // one task at a time, before the end removes the bar
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The RemoteViews is inflated to read the bar's progress, since the shown view cannot
            // be reached directly.
            View bar = shadowOf(nm).getNotification(18).contentView.apply(app(), null);
            progress = ((ProgressBar) bar.findViewById(R.id.pb)).getProgress();
        }
        assertTrue(progress > 0);
        Intent install = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The test server serves 200 KiB, and the notification is removed once the install intent
        // is sent.
        assertEquals(200 * 1024, apk.length());
        assertNull(shadowOf(nm).getNotification(18));

        // a version already downloaded is installed at once
        clickRow(settings, 15);
        waitFor(asked);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // No download happens this time, so no notification 18 is ever posted.
        assertEquals(apk.getAbsolutePath(), started(settings).getData().getPath());
        assertNull(shadowOf(nm).getNotification(18));
    }

    @Test
    public void withoutNetworkUpdateAndHelpOnlyToast() {
        SettingActivity settings = openSettings();
        // With no active network the update row shows no spinner: the latest dialog is unchanged
        // and only a toast appears.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String toast = app().getString(R.string.toast_can_not_access_network);
        assertEquals(ShadowDialog.getLatestDialog(), clickRow(settings, 15)); // no spinner
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        clickRow(settings, 17);
        // Cleared so that the check below sees the help screen's own toast and not the update
        // row's.
        ShadowToast.reset();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(settings)).setup().get();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, help.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void helpAndAboutShowTheServerPages() {
        SettingActivity settings = openSettings();
        clickRow(settings, 17);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(settings)).setup().get();
        // Help loads the server's help page with page=help. About then lists five entries, each
        // starting HelpActivity with its page name in HTTPURL and its title in TITLE.
        assertEquals(server.url() + "/Mobile/Help.ashx?page=help",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("系统帮助", ((Toolbar) help.findViewById(R.id.tb_title)).getTitle().toString());

        clickRow(settings, 19);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(settings)).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        ListView entries = (ListView) about.findViewById(R.id.lv_setting);
        String[] titles = {"功能介绍", "版本信息", "反馈", "用户许可协议", "联系我们"};
        String[] pages = {"intro", "version", "feedback", "license", "contact"};
        assertEquals(5, entries.getCount());
        for (int i = 0; i < 5; i++) {
            shadowOf(entries).performItemClick(i);
            Intent page = started(about);
            assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.url() + "/Mobile/Help.ashx?page=" + pages[i], page.getStringExtra("HTTPURL"));
            assertEquals(titles[i], page.getStringExtra("TITLE"));
        }
    }

    /**
     * Runs the splash screen and advances three seconds of looper time so its delayed start fires,
     * then returns where it went.
     */
    private static String splashGoesTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return started(splash).getComponent().getShortClassName();
    }

    @Test
    public void logoutReturnsToLoginAndStaysLoggedOut() {
        // Before any login the splash leads to the welcome screen; after openSettings has logged
        // in, it leads to the main screen.
        assertEquals(".activity.WelcomeActivity", splashGoesTo()); // first start
        SettingActivity settings = openSettings();
        assertEquals(".activity.MainActivity", splashGoesTo());
        // Row 20's logout button opens login and finishes settings, and a later splash goes to
        // login too, so the logout is kept.
        row(settings, 20, R.id.btn_extlogin).performClick();
        assertEquals("com.nortavio.activity.LoginActivity", started(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(".activity.LoginActivity", splashGoesTo());
    }
}
