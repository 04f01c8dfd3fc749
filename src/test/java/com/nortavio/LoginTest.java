/*
 * Tests the app from its launcher screen through the guide, login, the server list and exit,
 * driven under Robolectric. splash starts the launcher, advances the main looper past its delay
 * and reads which screen it opened, so routing is checked by class name. Helpers read the user
 * preferences file and the server table directly to confirm what the UI saved. The swipe and exit
 * tests feed raw touch events and install a SecurityManager to observe behaviour that has no
 * direct API.
 */
package com.nortavio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortavio.activity.*;
import com.nortavio.bean.ServerBen;
import com.nortavio.db.ServerDao;
import com.nortavio.util.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Start-up routing, the guide, the server list, login and exit. */
public class LoginTest extends AppTestBase {
    /**
     * The Robolectric application, used for preferences, system services and recorded broadcasts.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher screen, waits out its fade and returns the screen it opened. */
    static Intent splash() {
        Activity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the looper clock by three seconds lets the launcher's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(s).getNextStartedActivity();
    }

    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static SharedPreferences user() {
        // Private preferences file where the app stores login state, read by the tests to check
        // what was saved.
        return app().getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE);
    }

    @Test
    public void loginSavesTheUserAndNextStartGoesToMain() {
        // Runs before login so the later splash call sees a second start.
        splash(); // first run: guide
        assertEquals(MainActivity.class.getName(), name(login("doctor", "123456")));
        SharedPreferences p = user();
        // The server's sessions are filled on another thread, so they are read under its lock; the
        // sessions stored under key "1" must contain the saved cookie.
        synchronized (server) {
            assertTrue(server.sessions.get("1").contains(p.getString("cookie", "")));
        }
        // Expiry is stored in seconds and must be more than six days ahead; for example now plus
        // seven days passes and now plus six does not.
        assertTrue(p.getInt("expires", 0) > System.currentTimeMillis() / 1000 + 6 * 86400);
        assertEquals(100, p.getInt("thumbswidth", 0));
        assertEquals(83, p.getInt("thumbsheight", 0));
        // The stored password must differ from the typed one yet decrypt back to it through
        // CryptoUtils.
        assertNotEquals("123456", p.getString("password", ""));
        assertEquals("123456", CryptoUtils.decrypt("YOUR_DES_KEY_HERE", p.getString("password", "")));

        // With a saved login the launcher goes straight to the main screen, and a new login screen
        // comes prefilled with the saved user, password and server.
        assertEquals(MainActivity.class.getName(), name(splash()));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("doctor", text(again, R.id.username));
        assertEquals("123456", text(again, R.id.password));
        assertEquals(server.url(), text(again, R.id.actv_server));
    }

    @Test
    public void expiredLoginStartsAtLoginWithToast() {
        splash();
        login("doctor", "123456");
        // Expiry set one minute in the past, in seconds to match the stored unit.
        user().edit().putInt("expires", (int) (System.currentTimeMillis() / 1000) - 60).commit();
        assertEquals(LoginActivity.class.getName(), name(splash()));
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkStartShowsToastAndGoesOn() {
        // A null active network makes the app see no connection; the launcher still goes on to the
        // guide and shows a toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(WelcomeActivity.class.getName(), name(splash()));
        assertEquals("当前没有网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideMarksDotsAndStartAddsShortcutAndOpensLogin() {
        // The guide is built from the intent the launcher produced, so it gets the same extras.
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, splash()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.linl_welcome);
        View go = guide.findViewById(R.id.btn_go);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Dot i is child 2 * i of the row, and exactly the dot of the current page uses the
            // pressed image.
            for (int i = 0; i < 3; i++)
                assertEquals(i == page ? R.mipmap.ic_page_pressed : R.mipmap.ic_page_normal,
                        shadowOf(dots.getChildAt(2 * i).getBackground()).getCreatedFromResId());
            // The start button is visible only on the last page.
            assertEquals(page == 2 ? View.VISIBLE : View.INVISIBLE, go.getVisibility());
        }
        go.performClick();
        // The first recorded broadcast must be the launcher shortcut install, pointing back at the
        // launcher screen.
        Intent shortcut = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(SplashActivity.class.getName(),
                name((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
        assertEquals("已添加桌面快捷方式", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), name(shadowOf(guide).getNextStartedActivity()));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void serversAreKeptOfferedChosenAndDeleted() {
        // The controller is kept so the login screen can be paused and resumed after the server
        // list returns.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        // The first server is added through the dialog that opens on a first start and becomes the
        // field value.
        addServer("本机", server.url());
        assertEquals(server.url(), text(login, R.id.actv_server));

        // the server list: add one from the menu, tap it
        ServerActivity list = openServers(login);
        assertTrue(shadowOf(list).clickMenuItem(R.id.menu_add_server));
        addServer("备用", "http://10.0.0.2:8080");
        ListView rows = (ListView) list.findViewById(R.id.serverListView);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, servers().size());
        // Tapping the second row picks that server and closes the list.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(list.isFinishing());
        // Pausing and resuming makes the login screen show the newly chosen server.
        c.pause().resume();
        assertEquals("http://10.0.0.2:8080", text(login, R.id.actv_server));

        // back on the same screen, its drop-down offers both kept servers
        final AutoCompleteTextView input = (AutoCompleteTextView) login.findViewById(R.id.actv_server);
        // The pull-down arrow opens the drop-down; the wait ends once it shows both kept servers,
        // earliest added first.
        login.findViewById(R.id.iv_server_pull_down).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return input.isPopupShowing() && input.getAdapter().getCount() == 2;
            }
        });
        assertEquals(server.url(), input.getAdapter().getItem(0));

        // swipe the first row and delete it
        list = openServers(login);
        rows = (ListView) list.findViewById(R.id.serverListView);
        View row = rows.getChildAt(0);
        // The touch starts 20 px from the right edge at mid-row. Ten moves of 20 px carry it 200
        // px left, well past the touch slop, so SwipeMenuListView swipes the row; the release
        // happens at the same point. All events share one down time.
        float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        touch(rows, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++)
            touch(rows, t, MotionEvent.ACTION_MOVE, x - 20 * i, y);
        touch(rows, t, MotionEvent.ACTION_UP, x - 200, y);
        // A positive scrollX means the row slid left and its menu is showing.
        assertTrue(row.getScrollX() > 0);
        ArrayList<View> buttons = new ArrayList<>();
        row.findViewsWithText(buttons, "删除", View.FIND_VIEWS_WITH_TEXT);
        // The delete button removes the row from the adapter and the table, leaving only the
        // second server.
        buttons.get(0).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("备用", servers().get(0).getName());
    }

    @Test
    public void loginRefusesEmptyFieldsBadAddressAndWrongPassword() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address with no scheme is refused with a toast, but only after both fields pass their
        // empty checks.
        addServer("本机", "127.0.0.1");
        TextInputLayout name = (TextInputLayout) login.findViewById(R.id.til_username);
        TextInputLayout pass = (TextInputLayout) login.findViewById(R.id.til_password);
        View button = login.findViewById(R.id.btnLogin);
        // Each empty field shows its own error in order, and typing into it clears that error.
        button.performClick();
        assertEquals("用户名不能为空", name.getError());
        type(login, R.id.username, "doctor");
        assertNull(name.getError());
        button.performClick();
        assertEquals("密码不能为空", pass.getError());
        type(login, R.id.password, "654321");
        assertNull(pass.getError());
        button.performClick();
        assertEquals("请输入正确的服务器地址", ShadowToast.getTextOfLatestToast());

        // A refused connection gives the request-failed toast, and the right server with a wrong
        // password gives the credentials toast; neither opens a screen or sets the login flag.
        type(login, R.id.actv_server, "http://127.0.0.1:1"); // nothing listens there
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请求失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        type(login, R.id.actv_server, server.url());
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(user().getBoolean("login", false));
    }

    @Test
    public void backOnLoginAsksToExit() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        addServer("本机", server.url());
        // The first back press opens a dialog; the negative button leaves the screen running.
        login.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());

        login.onBackPressed();
        SecurityManager old = System.getSecurityManager();
        // checkExit throws with the status, so System.exit from the positive button becomes an
        // exception the test can catch instead of ending the JVM. checkPermission permits
        // everything else, which also lets the finally block restore the old manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The screen is finished before the exit call.
        assertTrue(login.isFinishing());
    }

    /** The rows of the server table. */
    static ArrayList<ServerBen> servers() {
        // The DAO is opened on the application context and closed once the rows are read.
        ServerDao dao = new ServerDao(app());
        ArrayList<ServerBen> all = dao.queryAll();
        dao.close();
        return all;
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Fills and confirms the add-server dialog shown last. */
    static void addServer(String name, String address) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.serverName)).setText(name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.serverAddress)).setText(address);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    static ServerActivity openServers(LoginActivity login) {
        // Tapping the server label starts the server list, which is then built from that intent.
        login.findViewById(R.id.tv_server).performClick();
        return Robolectric.buildActivity(ServerActivity.class, nextStarted(login)).setup().get();
    }

    static void touch(View v, long down, int action, float x, float y) {
        // Each event carries the gesture's shared down time and the current event time, and is
        // recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
