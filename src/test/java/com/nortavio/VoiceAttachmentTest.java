/*
 * Tests the voice-note and attachment screens of a study against the server inherited from
 * AppTestBase. open seeds a server record, logs in, builds the activity with the request type and
 * study UID, and waits for the list to show the expected number of rows. Records are read and
 * changed under the server's lock, because its maps are also touched while requests are answered.
 * Gestures are dispatched straight to views with the main looper idled after each one. Media
 * players, camera and album results, and the media-store provider are simulated through
 * Robolectric shadows and the Media provider.
 */
package com.nortavio;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortavio.activity.AttachmentActivity;
import com.nortavio.activity.ImageZoomActivity;
import com.nortavio.activity.VoiceActivity;
import com.nortavio.util.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class VoiceAttachmentTest extends AppTestBase {
    /**
     * Full study UID set by open; seed files records under it, so open must run before seed.
     */
    private String study;
    /**
     * The list that rows, tap and swipeDelete act on; open sets it, and it must be set again after
     * an activity is recreated.
     */
    private ListView list;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voiceListRefreshesAndPlaysUntilRecordOrPause() {
        ActivityController<VoiceActivity> c = open(VoiceActivity.class, "1003", "doctor", "report", "901");
        // Each voice row shows the author, creation time and length in seconds from the seeded
        // record.
        assertTrue(rows(1).contains("张医生 2024-05-01 10:00:00 5\""));
        seed(true, "902", "report");
        // A new server record appears only after a pull-to-refresh, which needs the native
        // graphics mode declared on this test.
        pull(c.get().findViewById(R.id.srl_voice));
        rows(2);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer's shadow as it is created, so the test can check players
        // created inside the screen.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
                players.add(s);
            }
        });
        // ShadowMediaPlayer needs media info for a data source before it will prepare it; this
        // gives the note's file a 60-second duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/Mobile/VoiceFile.ashx?id=901"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(0);
        assertEquals(State.STARTED, players.get(0).getState());
        press(c.get(), ACTION_DOWN);
        // Pressing record ends the playing note's player.
        assertEquals(State.END, players.get(0).getState());
        press(c.get(), ACTION_UP);
        tap(0);
        // A new tap creates a second player rather than reusing the first one.
        assertEquals(State.STARTED, players.get(1).getState());
        c.pause();
        assertEquals(State.END, players.get(1).getState());
    }

    @Test
    public void holdingRecordCountsUpAndUploadsTheNote() {
        VoiceActivity a = open(VoiceActivity.class, "1004", "writer", "exam", null).get();
        press(a, ACTION_DOWN);
        final TextView time = (TextView) a.findViewById(R.id.tv_recordtime);
        // The counter starts at 0 as soon as the finger goes down.
        assertEquals("正在录音0\"", time.getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for real time to pass until the counter shows 3 to 9 seconds, because a
                // shorter recording is rejected.
                return time.getText().toString().matches("正在录音[3-9]\"");
            }
        });
        press(a, ACTION_UP);
        assertEquals(View.GONE, time.getVisibility());
        String rows = rows(1);
        synchronized (server) {
            Map<String, String> v = last(server.voices);
            // The upload stores both the record and its audio bytes; the bytes sit in server.files
            // under "voice:" plus the id.
            assertTrue(server.files.get("voice:" + v.get("id")).length > 0);
            assertTrue(Integer.parseInt(v.get("voice_number")) >= 3);
            // The new row starts with the writer's name and ends with the length and a delete
            // label, which only the author's own notes show.
            assertTrue(rows, rows.startsWith("王书写") && rows.endsWith(" " + v.get("voice_number") + "\" 删除"));
        }
    }

    @Test
    public void voiceRulesShortRecordingPermissionAndDeleteRefusal() {
        synchronized (server) {
            // The auditor may save only exam notes, so the report screen below refuses to record.
            server.users.get("auditor").put("permissions", "exam_save");
        }
        VoiceActivity exam = open(VoiceActivity.class, "1006", "auditor", "exam", null).get();
        File dir = new File(StoragePaths.VOICE_DIR);
        dir.mkdirs();
        int files = dir.list().length;
        press(exam, ACTION_DOWN);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.tv_recordtime).getVisibility());
        // A file is created in VOICE_DIR when recording starts.
        assertEquals(files + 1, dir.list().length);
        press(exam, ACTION_UP);
        // Releasing before three seconds shows a toast and deletes the file, so the count returns
        // to its starting value.
        assertEquals("录音最少不能低于3秒", ShadowToast.getTextOfLatestToast());
        assertEquals(files, dir.list().length);
        press(exam, ACTION_DOWN);
        // A cancelled gesture also hides the counter and deletes the file.
        press(exam, MotionEvent.ACTION_CANCEL);
        assertEquals(View.GONE, exam.findViewById(R.id.tv_recordtime).getVisibility());
        assertEquals(files, dir.list().length);
        // Passing a null user skips login, so the auditor's session carries over.
        VoiceActivity report = open(VoiceActivity.class, "1006", null, "report", "903").get();
        press(report, ACTION_DOWN);
        assertEquals("您没有权限保存语音", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, report.findViewById(R.id.tv_recordtime).getVisibility());
        assertEquals(files, dir.list().length);
        swipeDelete();
        waitFor(new Callable<Boolean>() {
            // The refusal comes from the server, so the test waits for the toast and then checks
            // that the record is still there.
            public Boolean call() {
                return "无此权限".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        synchronized (server) {
            assertTrue(server.voices.containsKey("903"));
        }
    }

    @Test
    public void swipeDeletesVoiceNote() {
        open(VoiceActivity.class, "1007", "writer", "report", "904");
        swipeDelete();
        rows(0);
        synchronized (server) {
            // Deleting removes both the record and its stored file.
            assertFalse(server.voices.containsKey("904") || server.files.containsKey("voice:904"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachmentListRefreshesAndZoomsTappedImage() {
        AttachmentActivity a = open(AttachmentActivity.class, "1008", "doctor", "exam", "905").get();
        // An attachment row shows the file name, size, author and time, with double spaces between
        // some fields.
        assertTrue(rows(1).contains("905.jpg 1.0KB  张医生  2024-05-01 10:00:00"));
        seed(false, "906", "exam");
        pull(a.findViewById(R.id.srl_att));
        rows(2);
        tap(1);
        Intent zoom = nextStarted(a);
        // Tapping an image row starts ImageZoomActivity with the file's address in the imgUrl
        // extra.
        assertTrue(zoom.getStringExtra("imgUrl").endsWith("File.ashx?id=906"));
        final ImageZoomActivity z = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The progress bar is hidden once the image has loaded, so the photo has a size to
                // tap on.
                return z.findViewById(R.id.pb_loadling).getVisibility() == View.GONE;
            }
        });
        View photo = z.findViewById(R.id.iv_zoom);
        for (int action : new int[]{ACTION_DOWN, ACTION_UP})
            touch(photo, action, photo.getWidth() / 2, photo.getHeight() / 2);
        // The activity finishes a short while after a single tap, so a second of looper time is
        // allowed before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(z.isFinishing());
    }

    @Test
    public void cameraAndAlbumUploadImages() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media under the authority "media", so the screen's media-store call returns a
        // file URI.
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityController<AttachmentActivity> c = open(AttachmentActivity.class, "1009", "writer", "report", null);
        c.get().findViewById(R.id.iv_photograph).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera by writing a JPEG to the path given in EXTRA_OUTPUT.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg());
        // The state the screen saved must hold the camera file's path, or the result below would
        // have nothing to upload.
        AttachmentActivity a = c.recreate().get(); // the system took the screen back while the camera ran
        list = (ListView) a.findViewById(R.id.lv_attachment);
        // Delivers a successful camera result with request code 11 and no data, so only the saved
        // path identifies the photo.
        shadowOf(a).callOnActivityResult(11, Activity.RESULT_OK, null);
        assertTrue(rows(1).startsWith(last(server.attachments).get("filename")));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        File picked = new File(a.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        // Answers the chooser with the picked file's URI, matched to the intent the screen
        // started.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String rows = rows(2);
        Map<String, String> v = last(server.attachments);
        assertTrue(rows, rows.contains(v.get("filename") + " " + v.get("filesize") + "  王书写"));
        synchronized (server) {
            // The server receives exactly the bytes of the picked file.
            assertEquals(picked.length(), server.files.get("attachment:" + v.get("id")).length);
        }
    }

    @Test
    public void attachmentRulesPermissionAndDelete() {
        synchronized (server) {
            server.users.get("auditor").put("permissions", "exam_save");
        }
        AttachmentActivity report = open(AttachmentActivity.class, "1010", "auditor", "report", null).get();
        for (int id : new int[]{R.id.iv_photograph, R.id.btn_album}) {
            report.findViewById(id).performClick();
            assertEquals("您没有权限保存附件", ShadowToast.getTextOfLatestToast());
            // A refused permission shows the toast and starts no camera or album activity.
            assertNull(shadowOf(report).getNextStartedActivity());
        }
        // A null user keeps the auditor logged in, and the exam type allows deleting the seeded
        // attachment.
        open(AttachmentActivity.class, "1010", null, "exam", "907");
        swipeDelete();
        rows(0);
        synchronized (server) {
            assertFalse(server.attachments.containsKey("907") || server.files.containsKey("attachment:907"));
        }
    }

    /** Seeds a note for the screen if given, logs in if asked, opens the screen. */
    private <T extends Activity> ActivityController<T> open(Class<T> c, String studyNo, String user, String type,
                                                          String note) {
        study = "1.2.156.112605." + studyNo;
        // Only under NATIVE graphics are real draws and view animations turned on, because
        // pull-to-refresh fires only after its spinner animation has been drawn to the end.
        if (ShadowView.useRealGraphics()) { // real draws run the spinner's animation
            ShadowView.setUseRealDrawTraversals(true);
            ShadowView.setUseRealViewAnimations(true);
        }
        if (note != null)
            seed(c == VoiceActivity.class, note, type);
        if (user != null)
            login(user, "123456");
        // qmsoft_requst selects exam or report notes, and studyiuid selects the study whose notes
        // are listed.
        ActivityController<T> controller = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
                .putExtra("qmsoft_requst", type).putExtra("studyiuid", study)).setup();
        // Gives the list request 300 ms of looper time to start before rows waits for the count.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        list = (ListView) controller.get().findViewById(c == VoiceActivity.class ? R.id.lv_voice : R.id.lv_attachment);
        // A seeded note must show as one row; otherwise the list must be empty.
        rows(note == null ? 0 : 1);
        return controller;
    }

    private void seed(boolean voice, String id, String type) {
        Map<String, String> v = new HashMap<>();
        // Pairs of key and value: voice rows read chinesename, create_datetime and voice_number,
        // while attachment rows read filename and filesize.
        String[] kv = {"id", id, "studyiuid", study, "type", type, "chinesename", "张医生",
                "create_datetime", "2024-05-01 10:00:00", "voice_number", "5", "filename", id + ".jpg", "filesize", "1.0KB"};
        for (int i = 0; i < kv.length; i += 2)
            v.put(kv[i], kv[i + 1]);
        synchronized (server) {
            (voice ? server.voices : server.attachments).put(id, v);
            // Stores a small JPEG as the note's file, under the same "voice:" or "attachment:" key
            // that the delete tests check.
            server.files.put((voice ? "voice:" : "attachment:") + id, jpeg());
        }
    }

    private static Map<String, String> last(Map<String, Map<String, String>> notes) {
        synchronized (server) {
            // Takes the last value in the map's iteration order; the tests rely on that being the
            // record added most recently.
            return new ArrayList<>(notes.values()).get(notes.size() - 1);
        }
    }

    private String rows(final int n) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the adapter holds exactly n rows; the 100 ms that follow let the
                // rows draw before their text is read.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowView.innerText(list).trim();
    }

    private void tap(int row) {
        // Uses the child at the row's index as the clicked view, which holds only while the list
        // is scrolled to the top.
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(getMainLooper()).idle();
    }

    private static void press(VoiceActivity a, int action) {
        touch(a.findViewById(R.id.iv_record), action, 10, 10);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // These events are not recycled; idling lets posted timers and request callbacks run
        // before the next step.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Needs NATIVE graphics: a pull refreshes once the spinner's animation is drawn to its end. */
    private static void pull(View refresh) {
        for (int i = 0; i <= 10; i++)
            touch(refresh, i == 0 ? ACTION_DOWN : i == 10 ? ACTION_UP : ACTION_MOVE, 20, 20 + i * 40);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Slides the first row open and taps its delete button. */
    private void swipeDelete() {
        View row = list.getChildAt(0);
        // Slides left from the right edge in steps of 50 pixels, 250 in total, along the first
        // row's vertical centre.
        for (int i = 0; i <= 5; i++)
            touch(list, i == 0 ? ACTION_DOWN : i == 5 ? ACTION_UP : ACTION_MOVE, list.getWidth() - 10 - i * 50,
                    row.getTop() + row.getHeight() / 2f);
        // A row that has slid open has a positive scrollX, which shows its delete button.
        assertTrue(row.getScrollX() > 0);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches the delete label.
        found.get(0).performClick();
    }

    /** The device's media store for the camera intent: a scan names the file itself. */
    public static class Media extends ContentProvider {
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 32 × 32 RGB_565 bitmap compressed at quality 90 gives a small valid JPEG for seeded
        // files, the camera output and the album pick.
        Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
