/*
 * Base for the Robolectric UI tests. It starts the static server once per test class from a seed
 * file and stops it after the class. Helpers drive the app from the test thread: waitFor spins the
 * main looper so callbacks for network work are delivered, and login, nextStarted and viewerIntent
 * build on it. Tests lock server while they read or change its shared maps, because requests are
 * served on other threads.
 */
package com.nortavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.nortavio.activity.LoginActivity;
import com.nortavio.activity.PatientImageActivity;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.StudyDataBen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import studyserver.StudyServer;

/**
 * Runs the app under Robolectric against the study server stand-in, started in-process on
 * 127.0.0.1 for each test class. Jobs are driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so the class-level hooks and every helper share one instance; tests reach its url and
     * state through it.
     */
    protected static StudyServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, so tests always take the address from url() and never from a fixed
        // value.
        server = StudyServer.start(0, "stubs/server/seed.txt");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    public static void waitFor(Callable<Boolean> condition) {
        // Fifteen-second deadline. Each round tests the condition first, then fails with "timed
        // out" once past the deadline, idles the main looper to run posted callbacks, and sleeps
        // 10 ms so background threads can progress. A condition that already holds returns without
        // idling.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks a button of the dialog shown last. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs the work the click posts, such as dismissing or showing dialogs, before the
        // caller looks at state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in from a first start of the login screen: adds this machine's server in the dialog,
     * types the name and password and taps login. Returns the intent of the screen it opened.
     */
    public static Intent login(String username, String password) {
        // setup brings the screen to resumed. This relies on a first start, where the latest
        // dialog is the add-server dialog, and fills it with a name and server.url() before the
        // credentials are typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.serverName)).setText("本机");
        ((EditText) dialog.findViewById(R.id.serverAddress)).setText(server.url());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return nextStarted(login);
    }

    /** Waits for the activity to start another screen and returns that intent. */
    public static Intent nextStarted(final Activity activity) {
        // peek checks without consuming, and the intent is taken only once it is present, so the
        // caller gets it and the queue no longer holds it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The intent RecordFragment.onChildClick sends for a study of the server ("1001".."1028"),
     * fetched as the lists fetch it, opening the series at the given index.
     */
    public static Intent viewerIntent(String study, int series) {
        final ArrayList<StudyDataBen> found = new ArrayList<>();
        // The study id is built by putting "ST000" in front of all but the first character, so
        // "1001" becomes "ST000001". Only the first returned row is kept.
        ApiClient.fetchStudies("t", null, "", "1", "10", "create_datetime", "desc", "", "ST000" + study.substring(1),
                AppContext.loadUserInfo(), new HistoryCallback() {
                    public void onSuccess(ArrayList<?> rows) {
                        found.add((StudyDataBen) rows.get(0));
                    }
                });
        // waitFor idles the main looper until the callback has stored the row.
        waitFor(() -> !found.isEmpty());
        Intent intent = new Intent(AppContext.getContext(), PatientImageActivity.class);
        intent.putParcelableArrayListExtra("SeriesItem", found.get(0).getSeriesList());
        intent.putExtra("currentSeriesIndex", series);
        intent.putExtra("StudyBen", found.get(0));
        return intent;
    }
}
