/*
 * Drives MainActivity after a real login against server. The study, history and favourites tabs'
 * expandable lists are loaded, paged, refreshed, searched and changed through taps, long presses
 * and drags. idle advances the main looper in 16 ms steps and draws the decor view after each
 * step, because the pager scrolls and the lists lay out as frames are drawn. Tests that seed
 * server state do so before startMain under the server lock, held reads its per-user lists under
 * the same lock, and some tests keep the lock to delay server answers at a chosen moment.
 */
package com.nortavio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.*;

import com.nortavio.activity.MainActivity;
import com.nortavio.activity.PatientImageActivity;
import com.nortavio.activity.SearchActivity;
import com.nortavio.bean.StudyDataBen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;

/** The main screen's jobs as a user runs them after login. */
public class MainTest extends AppTestBase {
    /**
     * Common prefix of the study UIDs; rows are S plus two digits, for example S + "02".
     */
    private static final String S = "1.2.156.112605.10";
    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private Intent searchIntent;

    private void startMain() {
        // A title with the count 20 marks the first page of studies as loaded.
        ctl = Robolectric.buildActivity(MainActivity.class, login("doctor", "123456")).setup();
        main = ctl.get();
        idle(200);
        waitTitle("检查列表(20)");
    }

    /** Lets ms pass, drawing a frame every 16 ms (the pager scrolls in draw). */
    private void idle(long ms) {
        // A 320 by 480 bitmap serves as the draw target. The loop steps t = 0, 16, 32 and so on
        // while t < ms, so ms = 50 gives four steps, or 64 ms of looper time.
        Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(c);
        }
    }

    private ExpandableListView list(int tab) {
        // Assumes the fragment manager lists the pages in tab order.
        return (ExpandableListView) main.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.exlv_study);
    }

    private void waitTitle(String t) {
        waitFor(() -> t.equals(((Toolbar) main.findViewById(R.id.tb_title)).getTitle().toString()));
    }

    private static TextView tapFooter(ExpandableListView lv) {
        // The footer is the last flat position. A fresh view from the adapter is clicked, not the
        // one on screen, and its text view is returned so the caller can watch the label.
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        footer.performClick();
        return (TextView) footer.findViewById(R.id.tv_footer);
    }

    private static String row(ExpandableListView lv, int group) {
        // Reads the group's data object, so it works whether or not the row is on screen.
        return ((StudyDataBen) lv.getExpandableListAdapter().getGroup(group)).getStudyiuid();
    }

    private View show(ExpandableListView lv, int flat) {
        // setSelection brings the flat position into the laid-out children, idle lets layout run,
        // and the child index is the flat position minus the first visible.
        lv.setSelection(flat);
        idle(50);
        return lv.getChildAt(flat - lv.getFirstVisiblePosition());
    }

    private void tap(ExpandableListView lv, int flat) {
        // Flat positions count groups and expanded children together; with group 1 expanded, flat
        // 2 and 3 are its first and second series rows.
        lv.performItemClick(show(lv, flat), flat, lv.getItemIdAtPosition(flat));
    }

    private void longPress(ExpandableListView lv, int flat) {
        View v = show(lv, flat);
        float y = v.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // The down lands 5 px inside the row top at x = 10 and is held past the long-press timeout
        // plus 200 ms while frames are drawn. It ends with a cancel so no click follows.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, y, 0));
    }

    /** A slow drag, released after a pause (no fling). */
    private static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Twenty moves 50 ms apart; from 300 to 100 each step moves 10 px. The up comes a second
        // after the last move.
        for (int i = 1; i <= 20; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Pulls until the spinner shows, then refreshes as its (undrawn) settle animation would. */
    private void pull(ExpandableListView lv) throws Exception {
        // The refresh layout is the list's parent. The list is scrolled to its top first, then
        // dragged from 10 to 600. The refresh listener is read from the private field mListener
        // and called directly.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) lv.getParent();
        show(lv, 0);
        drag(srl, 10, 600);
        assertTrue(srl.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    private void option(String text) {
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_seledate);
        // Clicks every option in the latest dialog whose text matches.
        for (int i = 0; i < lv.getCount(); i++)
            if (lv.getAdapter().getItem(i).equals(text))
                lv.performItemClick(null, i, i);
        idle(20);
    }

    private static boolean held(Map<String, List<String>> lists, String id) {
        synchronized (server) {
            // A user with no entry counts as an empty list.
            return lists.getOrDefault("1", List.of()).contains(id);
        }
    }

    @Test
    public void studyListLoadsPagesExpandsAndReloads() throws Exception {
        startMain();
        ExpandableListView lv = list(0);
        assertEquals(S + "02", row(lv, 0));
        tap(lv, 1);
        assertTrue(lv.isGroupExpanded(1));
        // Flat 3 is the second series of expanded group 1, so the viewer opens at index 1 with
        // study S + "01".
        tap(lv, 3);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("currentSeriesIndex", -1));
        assertEquals(S + "01", ((StudyDataBen) viewer.getParcelableExtra("StudyBen")).getStudyiuid());
        // Opening a study must add it to the user's history on the server.
        waitFor(() -> held(server.historyRecords, S + "01"));
        show(lv, lv.getCount() - 1);
        // Dragging up 200 px at the bottom loads the next page, giving 25; a footer tap then
        // reports that everything is loaded.
        drag(lv, 300, 100);
        waitTitle("检查列表(25)");
        TextView more = tapFooter(lv);
        waitFor(() -> "已加载全部".equals(more.getText().toString()));
        assertEquals(25, lv.getExpandableListAdapter().getGroupCount());
        pull(lv);
        waitTitle("检查列表(20)");
        assertFalse(((SwipeRefreshLayout) lv.getParent()).isRefreshing());
        // A default date range of 7 is saved in settings before the button reloads the list, which
        // then shows 12 studies.
        main.getSharedPreferences("monovo_settings", Context.MODE_PRIVATE).edit().putInt("defaultQueryDateTime", 7).commit();
        main.findViewById(R.id.fab_main).performClick();
        waitTitle("检查列表(12)");
    }

    private SearchActivity openSearch() {
        shadowOf(main).clickMenuItem(R.id.menu_study_search);
        // The search screen is started for a result, and its intent is kept to route the result
        // back.
        searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
    }

    private void finishSearch(SearchActivity s) {
        // The search screen's result code and data are delivered to the main screen as its
        // activity result.
        shadowOf(main).receiveResult(searchIntent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static void typeIn(SearchActivity s, int button, String text) {
        s.findViewById(button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText(text);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static void choose(SearchActivity s, int button, int which) {
        s.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    private static void pickDate(Dialog range, int field, int daysAgo) {
        long t = SystemClock.uptimeMillis();
        // The field opens its date picker on a touch down, not on a click.
        range.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, hence minus one.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchByKeywordQuickDatesAndDialogCriteria() {
        startMain();
        SearchActivity s = openSearch();
        ((EditText) s.findViewById(R.id.et_search)).setText("冯娟");
        shadowOf(s).clickMenuItem(R.id.menu_search);
        finishSearch(s);
        waitTitle("检查列表(1)");
        assertEquals(S + "26", row(list(0), 0));
        s = openSearch();
        s.findViewById(R.id.btn_date).performClick();
        option("最近三天");
        finishSearch(s);
        waitTitle("检查列表(8)");
        s = openSearch();
        typeIn(s, R.id.btn_name, "曹");
        typeIn(s, R.id.btn_userod, "P10002");
        typeIn(s, R.id.btn_checkid, "ST0000");
        choose(s, R.id.btn_type, 1); // CT
        choose(s, R.id.btn_report, 1); // 未写报告
        s.findViewById(R.id.btn_date).performClick();
        option("自定义时间");
        Dialog range = ShadowDialog.getLatestDialog();
        // The custom range runs from 210 to 40 days ago.
        pickDate(range, R.id.start, 210);
        pickDate(range, R.id.end, 40);
        ((AlertDialog) range).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        shadowOf(s).clickMenuItem(R.id.menu_search);
        finishSearch(s);
        waitTitle("检查列表(1)");
        assertEquals(S + "28", row(list(0), 0));
    }

    @Test
    public void historyPagesOpensAndOffersFavouriteAndDelete() throws Exception {
        synchronized (server) {
            // Twenty-one history ids, S + "01" to S + "21", so the first page holds 20 and the
            // footer loads the last.
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 1; i <= 21; i++)
                ids.add(String.format("%s%02d", S, i));
            server.historyRecords.put("1", ids);
            server.favourites.put("1", new ArrayList<String>());
        }
        startMain();
        main.findViewById(R.id.btn_record).performClick();
        waitTitle("历史记录(20)");
        ExpandableListView lv = list(1);
        tapFooter(lv);
        waitTitle("历史记录(21)");
        tap(lv, 2);
        waitFor(() -> lv.isGroupExpanded(2));
        tap(lv, 3);
        assertEquals(S + "03", ((StudyDataBen) shadowOf(main).getNextStartedActivity().getParcelableExtra("StudyBen")).getStudyiuid());
        // A long press on group 0 adds S + "01" to favourites; one on group 1 deletes S + "02",
        // after which S + "03" moves up to group 1 and the count drops to 20.
        longPress(lv, 0);
        option("添加到收藏");
        waitFor(() -> held(server.favourites, S + "01"));
        longPress(lv, 1);
        option("删除该条记录");
        waitFor(() -> !held(server.historyRecords, S + "02"));
        assertEquals(S + "03", row(lv, 1));
        waitTitle("历史记录(20)");
        pull(lv);
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 20);
        assertEquals(S + "03", row(lv, 0));
    }

    @Test
    public void favouritesOpenAndCancel() {
        synchronized (server) {
            // Favourites are seeded in the order S + "05", S + "01", so group 1 is S + "01" and
            // flat 3 is its second series.
            server.favourites.put("1", new ArrayList<String>(Arrays.asList(S + "05", S + "01")));
        }
        startMain();
        main.findViewById(R.id.btn_collection).performClick();
        waitTitle("我的收藏(2)");
        ExpandableListView lv = list(2);
        tap(lv, 1);
        waitFor(() -> lv.isGroupExpanded(1));
        tap(lv, 3);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("currentSeriesIndex", -1));
        // Cancelling group 0 removes S + "05", leaving S + "01" as the only row.
        longPress(lv, 0);
        option("取消收藏");
        waitFor(() -> !held(server.favourites, S + "05"));
        assertEquals(S + "01", row(lv, 0));
        waitTitle("我的收藏(1)");
    }

    @Test
    public void tabsMovePagerLineAndTitle() {
        synchronized (server) {
            server.favourites.put("1", new ArrayList<String>(Arrays.asList(S + "05", S + "01")));
            server.historyRecords.put("1", new ArrayList<String>(Arrays.asList(S + "01", S + "02", S + "03")));
        }
        startMain();
        main = ctl.recreate().get(); // as on a rotation: the tabs go on with the restored pages
        idle(200);
        waitTitle("检查列表(20)");
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_main);
        LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) main.findViewById(R.id.iv_maintab_line).getLayoutParams();
        // A third of the screen width; the tab line's left margin must equal the tab index times
        // this, within 1 px.
        float third = main.getResources().getDisplayMetrics().widthPixels / 3f;
        main.findViewById(R.id.btn_record).performClick();
        idle(1000);
        waitTitle("历史记录(3)");
        // swiped on, the count shows once the favourites' answer arrives
        vp.beginFakeDrag();
        // Dragging left by two thirds of the width moves the pager from the history tab to the
        // favourites tab.
        vp.fakeDragBy(-third * 2);
        vp.endFakeDrag();
        waitTitle("我的收藏(2)");
        idle(1000);
        assertEquals(2, vp.getCurrentItem());
        assertEquals(2 * third, line.leftMargin, 1);
        // swiped back, the history's answer is held until the pager has drawn its old rows
        synchronized (server) {
            vp.beginFakeDrag();
            vp.fakeDragBy(third * 2);
            vp.endFakeDrag();
            idle(1000);
        }
        // The pager, the checked tab and the line margin must all follow the drag back to tab 1.
        assertEquals(1, vp.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.btn_record)).isChecked());
        assertEquals(third, line.leftMargin, 1);
        waitTitle("历史记录(3)");
        main.onBackPressed();
        // The first back press on the main screen only shows the press-again toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        // A server version code above the app's makes the app offer an update; it is reset in
        // finally because the server is shared by the whole class.
        server.verCode = 2;
        try {
            startMain();
            Dialog before = ShadowDialog.getLatestDialog();
            idle(1000);
            // Waits for any dialog other than the one that was showing before.
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            assertEquals("最新版本 V" + server.verName + "，是否下载更新？",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            synchronized (server) { // the download waits for this
                clickDialogButton(DialogInterface.BUTTON_POSITIVE);
                assertEquals("正在下载新版本", shadowOf(nm).getNotification(18).tickerText);
            }
            Intent install = nextStarted(main);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installed file must be the full 200 KB download, and the download notification
            // must be gone by then.
            assertEquals(200 * 1024, new File(install.getData().getPath()).length());
            assertNull(shadowOf(nm).getNotification(18));
        } finally {
            server.verCode = 1;
        }
    }

    @Test
    public void sameVersionAsksNothingAndAnExpiredSessionStopsTheSpinner() throws Exception {
        startMain();
        Dialog before = ShadowDialog.getLatestDialog();
        idle(1000);
        synchronized (server) {
            // Clearing the sessions makes the next refresh request fail; the spinner must still
            // stop, and with the same version no new dialog appears.
            server.sessions.clear();
        }
        ExpandableListView lv = list(0);
        pull(lv);
        waitFor(() -> !((SwipeRefreshLayout) lv.getParent()).isRefreshing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
