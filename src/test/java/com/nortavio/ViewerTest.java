/*
 * Drives PatientImageActivity and ImageActivity through Robolectric with native graphics, checking
 * pages, series thumbnails, tools, playback and layouts against the server inherited from
 * AppTestBase. open logs in once and builds the viewer. The pane fragments are then found by tag,
 * and touches and clicks are dispatched with the main looper idled after each one. Results are
 * read three ways: the "n/m" label, the centre pixel of the bitmap on the current page, and the
 * image loader's memory-cache keys, which hold the request addresses. Most assertions need the
 * pane to be tapped first, because tools act only on the selected pane.
 */
package com.nortavio;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavio.activity.ImageActivity;
import com.nortavio.activity.PatientImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The image viewer of a study and the layout settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest extends AppTestBase {
    /**
     * Prefix of the study and series UIDs; layoutSettingsAndQualityShapeTheViewer appends the
     * study number and the series suffix to build the address it expects.
     */
    private static final String UID = "1.2.156.112605.";
    /**
     * Fragment tags of the upper and lower window panes; LOWER exists only while a two-window
     * layout is active.
     */
    private static final String UPPER = "Viewer1x1Fragment", LOWER = "Viewer1x2Fragment";
    /**
     * Kept so tests can pause and resume the viewer activity.
     */
    private ActivityController<PatientImageActivity> ctl;
    private PatientImageActivity act;
    /**
     * Set after the first login, so a test that calls open twice reuses the session; JUnit makes a
     * new instance for each test, so it starts false every time.
     */
    private boolean in;

    /** Logs in once, gets the study from the server and opens it as RecordFragment.onChildClick does. */
    private Fragment open(String study, int series) {
        if (!in)
            login("doctor", "123456");
        in = true;
        // viewerIntent comes from AppTestBase; series is the index of the series to show, and the
        // matching thumbnail is marked on open.
        Intent intent = viewerIntent(study, series);
        ImageLoader.getInstance().clearMemoryCache(); // asked() sees this screen only
        ctl = Robolectric.buildActivity(PatientImageActivity.class, intent).setup();
        act = ctl.get();
        idle();
        // Returns the upper pane, because a new viewer always has it, even when the stored window
        // layout adds a lower one.
        return pane(UPPER);
    }

    /**
     * Runs only tasks that are already due; it does not advance the clock, so timed work needs
     * later().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment pane(String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String label(Fragment pane) {
        // The pane's page counter, e.g. "3/6" for the third of six pages.
        return ((TextView) pane.getView().findViewById(R.id.tv_vp_index)).getText().toString();
    }

    private static ViewPager pager(Fragment pane) {
        return (ViewPager) pane.getView().findViewById(R.id.vp_viewerimage);
    }

    /** The bitmap of the pager's current page, or null while it loads. */
    private static Bitmap shown(Fragment pane) {
        ViewPager vp = pager(pane);
        for (int i = 0; i < vp.getChildCount(); i++) {
            ImageView iv = (ImageView) vp.getChildAt(i).findViewById(R.id.iv_vp);
            // ViewPager places page n at left n × width, so with currentItem 2 and a width of 320
            // the matching child sits at 640; the check on the drawable skips a placeholder that
            // is not yet a bitmap.
            if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth() && iv.getDrawable() instanceof BitmapDrawable)
                return ((BitmapDrawable) iv.getDrawable()).getBitmap();
        }
        return null;
    }

    /** Waits for the server's grey of this page (or its inverse) on the pane. */
    private static void showsPage(Fragment pane, int page, boolean inverted) {
        // Page 1 gives 40 + 37 = 77, and inverted gives 215 − 37 = 178; each pair sums to 255, so
        // the inverted grey is the bitwise inverse of the normal one.
        int grey = inverted ? 215 - (page * 37) % 180 : 40 + (page * 37) % 180;
        waitFor(() -> {
            Bitmap b = shown(pane);
            // Reads the low byte (blue) of the centre pixel and allows a difference of up to 7 for
            // compression and scaling.
            return b != null && Math.abs((b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xff) - grey) < 8;
        });
    }

    /** Waits until the image loader has fetched an image whose address contains part. */
    private static void asked(String part) {
        waitFor(() -> {
            // Matches a substring of any cached key, so a request that reached the cache once
            // stays visible until the next open clears it.
            for (String key : ImageLoader.getInstance().getMemoryCache().keys())
                if (key.contains(part)) return true;
            return false;
        });
    }

    /** The magnifier's white ring on the (plain grey) page. */
    private static boolean ring(Bitmap b) {
        // Normal greys stay within 40..219 and inverted ones within 36..215, so a blue value above
        // 240 on row 100 can only come from the ring; a null bitmap ends the loop at once and
        // gives false.
        for (int x = 0; b != null && x < b.getWidth(); x++)
            if ((b.getPixel(x, 100) & 0xff) > 240) return true;
        return false;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are equal, and the event is recycled after dispatch; idling
        // afterwards lets handlers posted by the touch run before the next event.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** A finger down at (100, 100) moved by dx, dy and lifted. */
    private static void drag(Fragment pane, int dx, int dy) {
        View vp = pager(pane);
        touch(vp, MotionEvent.ACTION_DOWN, 100, 100);
        // The halfway move gives the view two distinct MOVE deltas; the total offset is dx, dy,
        // which the mode tests read back as ww/wl, scale or mx/my.
        touch(vp, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2);
        touch(vp, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(vp, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    private static void swipeLeft(Fragment pane) {
        View vp = pager(pane);
        touch(vp, MotionEvent.ACTION_DOWN, 280, 100);
        // Moves through x = 260, 220, …, 20, seven steps of 40 pixels that travel 260 pixels left,
        // far enough for the pager to settle on the next page.
        for (int x = 260; x >= 20; x -= 40) touch(vp, MotionEvent.ACTION_MOVE, x, 100);
        touch(vp, MotionEvent.ACTION_UP, 20, 100);
    }

    private static void tap(Fragment pane) {
        touch(pager(pane), MotionEvent.ACTION_DOWN, 100, 100);
        touch(pager(pane), MotionEvent.ACTION_UP, 100, 100);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    private View thumb(int i) {
        RecyclerView strip = (RecyclerView) act.findViewById(R.id.rv_viewer);
        // Throws if that adapter position has no bound holder, so the thumbnail must be visible in
        // the strip.
        return strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_viewer_rv);
    }

    private static boolean marked(View v) {
        // A thumbnail or pane counts as selected when its background was created from the pressed
        // drawable.
        return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.de9_viewer_rv_pressed;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static void choose(int item) {
        // Passes a null view; the position and id both equal the item index.
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    private boolean checked(int id) {
        return ((CompoundButton) act.findViewById(id)).isChecked();
    }

    private static void later(int ms) {
        // Moves the main-looper clock forward, so timers such as playback ticks fire as if ms had
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensTheSeriesAndTurnsPages() {
        Fragment p = open("1002", 1);
        // Study 1002 has three series; only the one passed to open (index 1) is marked.
        assertEquals(3, ((RecyclerView) act.findViewById(R.id.rv_viewer)).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++)
            assertEquals(i == 1, marked(thumb(i)));
        assertEquals("1/6", label(p));
        // The first request for series index 1 ends in ".2", asks for image 0 and carries the 1x1
        // image layout.
        asked("1002.2&index=0&layout=1x1&");
        showsPage(p, 0, false);
        swipeLeft(p);
        assertEquals("2/6", label(p));
        showsPage(p, 1, false);
        // iv_bottom moves one page forward and iv_top one page back; each is checked only by the
        // label.
        p.getView().findViewById(R.id.iv_bottom).performClick();
        assertEquals("3/6", label(p));
        showsPage(p, 2, false);
        p.getView().findViewById(R.id.iv_top).performClick();
        assertEquals("2/6", label(p));
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void tappedPaneTakesToolsAndSeries() {
        Fragment p = open("1002", 0);
        assertFalse(marked(p.getView()));
        click(R.id.btn_invert);
        // No pane is selected yet, so the tool is refused with a toast and no request is made.
        assertEquals("请先选择窗口", toast());
        tap(p);
        assertTrue(marked(p.getView()));
        thumb(2).performClick();
        idle();
        // Clicking a thumbnail loads that series into the selected pane and moves the mark to it;
        // series 2 has 19 images.
        assertEquals("1/19", label(p));
        assertTrue(marked(thumb(2)));
        assertFalse(marked(thumb(0)));
        showsPage(p, 0, false);
        click(R.id.btn_invert);
        asked("1002.3&index=0&layout=1x1&uid=");
        showsPage(p, 0, true);
    }

    @Test
    public void modesChangeTheImageOnDrag() {
        Fragment p = open("1002", 1);
        tap(p);
        click(R.id.btn_wlwc);
        drag(p, 20, 30);
        // A drag of (20, 30) in window mode is sent as ww=20 and wl=30.
        asked("&ww=20&wl=30&");
        click(R.id.btn_zoom);
        // Mode buttons exclude each other: checking zoom clears window level, and so on down the
        // chain.
        assertFalse(checked(R.id.btn_wlwc));
        drag(p, 0, -40);
        // An upward drag of 40 pixels (dy = −40) is sent as scale=40.
        asked("&scale=40&");
        click(R.id.btn_translation);
        assertFalse(checked(R.id.btn_zoom));
        drag(p, 15, 25);
        asked("&mx=15&my=25&");
        click(R.id.btn_magnifier);
        assertFalse(checked(R.id.btn_translation));
        assertEquals("1/6", label(p));
        View vp = pager(p);
        touch(vp, MotionEvent.ACTION_DOWN, 150, 100);
        // The ring appears while the finger is down; the bitmap width then equals the display
        // width, so the magnified page fills the screen.
        waitFor(() -> ring(shown(p)));
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, shown(p).getWidth());
        touch(vp, MotionEvent.ACTION_UP, 150, 100);
        click(R.id.btn_magnifier);
        // With the magnifier off again and no mode checked, the swipe pages normally.
        swipeLeft(p);
        assertEquals("2/6", label(p));
    }

    @Test
    public void resetInvertAndRotateAskAgain() {
        Fragment p = open("1002", 1);
        tap(p);
        click(R.id.btn_invert);
        // Every tool request carries the full parameter set, so zero values show which changes are
        // in force.
        asked("&invert=true&ww=0&wl=0&mx=0&my=0&scale=0&ag=0&");
        showsPage(p, 0, true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // its progress dialog closed
        click(R.id.btn_rotation);
        asked("&invert=true&ww=0&wl=0&mx=0&my=0&scale=0&ag=90&");
        click(R.id.btn_reset);
        // Reset clears invert and rotation and adds presets=false; the page then shows its normal
        // grey again.
        asked("&invert=false&ww=0&wl=0&mx=0&my=0&scale=0&ag=0&presets=false");
        showsPage(p, 0, false);
    }

    @Test
    public void playRunsThroughPagesUntilStopped() {
        Fragment p = open("1007", 0);
        View bar = p.getView().findViewById(R.id.sb_speed);
        tap(p);
        click(R.id.btn_wlwc);
        // Starting play clears any checked mode and shows the speed bar.
        click(R.id.btn_play);
        assertFalse(checked(R.id.btn_wlwc));
        assertEquals(View.VISIBLE, bar.getVisibility());
        later(1000);
        // One second of looper time advances playback by one page.
        assertEquals("2/18", label(p));
        click(R.id.btn_invert);
        assertEquals("当前窗口正在播放", toast());
        click(R.id.btn_play);
        assertEquals(View.GONE, bar.getVisibility());
        // After play is stopped, two seconds pass without a page change.
        later(2000);
        assertEquals("2/18", label(p));
        swipeLeft(p); // no mode is checked: plain paging
        assertEquals("3/18", label(p));
        click(R.id.btn_play);
        later(1000);
        assertEquals("4/18", label(p));
        // Pausing the activity stops playback: the bar hides and the play button is unchecked.
        ctl.pause();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(checked(R.id.btn_play));
        ctl.resume();
        // Series 1 of study 1007 has fewer than two images, so play is refused with a toast.
        thumb(1).performClick();
        idle();
        click(R.id.btn_play);
        assertEquals("图像少于两张,无法播放", toast());
    }

    @Test
    public void windowAndImageLayoutsChangePanesAndPages() {
        Fragment upper = open("1006", 0);
        assertEquals("1/7", label(upper));
        click(R.id.btn_window_layout);
        // Item 1 of the window-layout list adds the lower pane; the upper pane keeps its page.
        choose(1);
        upper = pane(UPPER);
        Fragment lower = pane(LOWER);
        assertEquals("1/7", label(upper));
        // A new pane has no adapter until a series is chosen, so tools on it are refused with a
        // toast.
        assertNull(pager(lower).getAdapter());
        tap(lower);
        assertTrue(marked(lower.getView()));
        assertFalse(marked(upper.getView()));
        click(R.id.btn_invert);
        assertEquals("当前窗口没有图像", toast());
        thumb(0).performClick();
        idle();
        assertEquals("1/7", label(lower));
        click(R.id.btn_image_layout);
        // Item 3 selects 2x2, which puts four images on a page: seven images fill two pages, so
        // the label reads "1/2".
        choose(3);
        assertEquals("1/2", label(lower));
        asked("layout=2x2&uid=");
        swipeLeft(lower);
        assertEquals("2/2", label(lower));
        // Changing the image layout affects only the selected lower pane.
        assertEquals("1/7", label(upper));
        click(R.id.btn_window_layout);
        // Item 0 goes back to one window; the lower fragment is removed and the upper pane stays
        // selected.
        choose(0);
        assertNull(pane(LOWER));
        assertEquals("1/7", label(pane(UPPER)));
        assertTrue(marked(pane(UPPER).getView()));
    }

    @Test
    public void goToImageShowsTheTypedPage() {
        Fragment p = open("1002", 1);
        tap(p);
        thumb(2).performClick();
        idle();
        click(R.id.btn_location);
        EditText number = (EditText) dialog().findViewById(R.id.et_location);
        // The hint shows the valid range, 1 to the series size.
        assertEquals("1~19", number.getHint().toString());
        number.setText("10");
        clickDialogButton(BUTTON_POSITIVE);
        assertEquals("10/19", label(p));
        // Typed number 10 is page index 9, because showsPage counts from zero.
        showsPage(p, 9, false);
        // Values above the range, zero and an empty field all give the same toast and leave the
        // page where it was.
        for (String wrong : new String[]{"20", "0", ""}) {
            click(R.id.btn_location);
            type(R.id.et_location, wrong);
            clickDialogButton(BUTTON_POSITIVE);
            assertEquals("请输入1~19之间的数字", toast());
            assertEquals("10/19", label(p));
        }
    }

    @Test
    public void customWindowGoesToTheActivePane() {
        Fragment p = open("1001", 0);
        click(R.id.btn_custom_wlwc);
        choose(1);
        assertEquals("请先选择窗口", toast());
        tap(p);
        click(R.id.btn_custom_wlwc);
        // Study 1001 offers five presets; item 1 sends ww=1500 and wl=-600.
        assertEquals(5, dialog().getListView().getCount());
        choose(1);
        asked("&ww=1500&wl=-600&");
        p = open("1002", 0);
        tap(p);
        click(R.id.btn_custom_wlwc);
        type(R.id.et_custom_ck, "350");
        // A non-numeric field rejects the whole dialog with a toast and sends no request.
        type(R.id.et_custom_cw, "x");
        clickDialogButton(BUTTON_POSITIVE);
        assertEquals("请输入窗宽和窗位的数值", toast());
        click(R.id.btn_custom_wlwc);
        type(R.id.et_custom_ck, "350");
        type(R.id.et_custom_cw, "-40");
        clickDialogButton(BUTTON_POSITIVE);
        asked("&ww=350&wl=-40&");
    }

    private static String row(ImageActivity screen, int list, int position) {
        // Reads the first row of a settings list on ImageActivity, which shows the layout
        // currently stored.
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content_layout))
                .getText().toString();
    }

    private static void pickRow(ImageActivity screen, int list, int position, int item) {
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        choose(item);
    }

    @Test
    public void layoutSettingsAndQualityShapeTheViewer() {
        Intent intent = new Intent(AppContext.getContext(), ImageActivity.class);
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        idle();
        assertEquals("1x1", row(screen, R.id.rv_setlayout_win, 0));
        pickRow(screen, R.id.rv_setlayout_win, 0, 1);
        assertEquals("2x1", row(screen, R.id.rv_setlayout_win, 0));
        pickRow(screen, R.id.rv_setlayout, 0, 3);
        assertEquals("2x2", row(screen, R.id.rv_setlayout, 0));
        // A new ImageActivity reads back both choices, so they persist beyond the activity.
        screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        idle();
        assertEquals("2x1", row(screen, R.id.rv_setlayout_win, 0));
        assertEquals("2x2", row(screen, R.id.rv_setlayout, 0));
        // stored as the settings screen does (SettingsTest)
        AppContext.getContext().getSharedPreferences("monovo_settings", 0).edit()
                .putString("dicomImageQuality", "PNG").commit();
        // The viewer then follows the stored settings: a 2x1 window layout gives a lower pane, and
        // the request carries both the PNG quality and layout=2x2.
        Fragment upper = open("1001", 0);
        assertEquals("1/8", label(upper));
        assertTrue(pane(LOWER) != null);
        asked("ImageType=PNG&studyiuid=" + UID + "1001&seriesiuid=" + UID + "1001.1&index=0&layout=2x2&");
        open("1002", 0);
        assertNull(pane(LOWER));
        assertEquals("1/23", label(pane(UPPER)));
    }
}
