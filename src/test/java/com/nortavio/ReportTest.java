/*
 * Drives the study viewer under Robolectric against the inherited test server. open() logs in,
 * builds PatientImageActivity for a study, clicks the request or report tab and waits for that
 * tab's SwipeRefreshLayout to stop refreshing. It returns that layout as the root that text, val
 * and type search in. Tests then edit sections, press buttons, answer dialogs and check both the
 * screen and the server's exams, reports, voices and sessions maps. The template tests take the
 * intent the viewer started, build TemplateActivity from it and hand its result back to the viewer
 * with receiveResult.
 */
package com.nortavio;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortavio.activity.PatientImageActivity;
import com.nortavio.activity.TemplateActivity;
import com.nortavio.bean.TreeBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The request and report tabs of the viewer, the template screen and leaving with changes. */
public class ReportTest extends AppTestBase {
    /**
     * Prefix of the study UIDs. Tests append the study number, so UID + "1007" is the key into the
     * server's exams map and what a report's or voice's studyiuid ends with.
     */
    private static final String UID = "1.2.156.112605.";
    /**
     * Reassigned by every open() and by the recreate in the leaving test, so template() and back
     * presses act on the newest viewer.
     */
    private ActivityController<PatientImageActivity> ctl;
    private PatientImageActivity act;

    /** Logs in (user null: already in), gets the study as the lists do and opens it as RecordFragment does, on a tab. */
    private View open(String user, String study, int tab) {
        // A null user skips login, so a test can reopen a study on the session left by an earlier
        // open().
        if (user != null)
            login(user, "123456");
        Intent intent = viewerIntent(study, 0);
        // setup() takes the activity through create, start and resume, so the tab buttons exist
        // before the click.
        ctl = Robolectric.buildActivity(PatientImageActivity.class, intent).setup();
        act = ctl.get();
        act.findViewById(tab).performClick();
        // The main looper is paused, so 300 ms of looper time are run to let work posted by the
        // tab click happen before the refresh indicator is watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Only btn_apply maps to srl_apply; any other tab id is taken as the report tab.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) act.findViewById(tab == R.id.btn_apply ? R.id.srl_apply : R.id.srl_report);
        waitFor(() -> !srl.isRefreshing());
        return srl;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each form section is an included layout with its own et_content, so the section id decides
     * which field is read.
     */
    private static String val(View root, int section) {
        return text(root.findViewById(section), R.id.et_content);
    }

    private static void type(View root, int section, String s) {
        ((EditText) root.findViewById(section).findViewById(R.id.et_content)).setText(s);
    }

    /**
     * SwipeRefreshLayout has no public call that fires its listener, so the private mListener
     * field is read by reflection and onRefresh is called as a pull-down would call it. The field
     * name must match the support library in use.
     */
    private static void refresh(View srl) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        waitFor(() -> !((SwipeRefreshLayout) srl).isRefreshing());
    }

    /**
     * Matches only the latest toast, so when the same text is already latest the tests call
     * ShadowToast.reset() first; otherwise the wait would pass at once.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void requestTabLoadsSavesAndReloads() throws Exception {
        // The server's maps are shared with the thread that answers requests, so every read and
        // write in these tests holds the server lock.
        synchronized (server) {
            // One voice record for study 1003 is what makes the voice counter below read 1.
            server.voices.put("v1", Map.of("id", "v1", "studyiuid", UID + "1003", "type", "exam"));
        }
        View root = open("doctor", "1003", R.id.btn_apply);
        assertEquals("李娜", text(root, R.id.tv_name));
        assertEquals("女", text(root, R.id.tv_sex));
        assertEquals("52岁", text(root, R.id.tv_age));
        assertTrue(text(root, R.id.tv_datatime).endsWith("17:51:00"));
        assertEquals("胸部CT平扫", val(root, R.id.in_jcbw));
        assertEquals("CT平扫,层厚1.25mm", val(root, R.id.in_jcff));
        assertEquals("咳嗽咳痰2周", val(root, R.id.in_sqxx));
        assertEquals("吸烟20年", val(root, R.id.in_bsxx));
        assertEquals("体检发现肺结节", val(root, R.id.in_qtsm));
        CheckBox emergency = (CheckBox) root.findViewById(R.id.in_sqxx).findViewById(R.id.cb_yx);
        assertFalse(emergency.isChecked());
        assertEquals("1", text(root, R.id.tv_voice_number));
        assertEquals("0", text(root, R.id.tv_attachment_number));
        // The empty chief complaint is refused before any request: the toast is checked at once,
        // without waiting.
        type(root, R.id.in_sqxx, "");
        root.findViewById(R.id.btn_keep).performClick();
        assertEquals("主诉不能为空", ShadowToast.getTextOfLatestToast());
        type(root, R.id.in_sqxx, "咳嗽3周");
        // Ticks the emergency box, which started unchecked, so the saved state differs from the
        // loaded one.
        emergency.performClick();
        root.findViewById(R.id.btn_keep).performClick();
        // The progress dialog stays up while the save is in flight and is gone once the success
        // toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitToast("保存成功");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Blanking the field and unticking the box only on screen, then refreshing, shows that
        // both values come back from the server.
        type(root, R.id.in_sqxx, "");
        emergency.performClick();
        refresh(root);
        assertEquals("咳嗽3周", val(root, R.id.in_sqxx));
        assertTrue(emergency.isChecked());
    }

    @Test
    public void requestSaveRefusedWithoutPermission() {
        // The auditor may open study 1007 but not save its request; the server's symptom stays as
        // it was.
        View root = open("auditor", "1007", R.id.btn_apply);
        root.findViewById(R.id.btn_keep).performClick();
        waitToast("无此权限");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        synchronized (server) {
            assertEquals("头晕1周", server.exams.get(UID + "1007").get("symptom"));
        }
    }

    /**
     * Clicks a button, then the positive button of the dialog it raised.
     */
    private static void confirm(View root, int button) {
        root.findViewById(button).performClick();
        clickDialogButton(BUTTON_POSITIVE);
    }

    /**
     * Opens a list dialog and clicks one entry, with position and id both set to the index.
     */
    private static void pick(View root, int button, int item) {
        root.findViewById(button).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list, item, item);
    }

    private static String dialogItem(int i) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(i).toString();
    }

    @Test
    public void reportTabShowsFirstReportHistoryAndReloads() throws Exception {
        // The doctor sees the first of study 1002's reports, with full rights and two older
        // versions in history.
        View root = open("doctor", "1002", R.id.btn_report);
        assertEquals("王芳", text(root, R.id.tv_name));
        assertEquals("MR平扫,T1WI、T2WI矢状位及横断位", val(root, R.id.in_jcff));
        assertTrue(val(root, R.id.in_yxsj).startsWith("L4/5椎间盘向左后方突出"));
        assertEquals("L4/5椎间盘突出(左后型)。", val(root, R.id.in_zdyj));
        assertTrue(((CheckBox) root.findViewById(R.id.in_zdyj).findViewById(R.id.cb_yx)).isChecked());
        assertTrue(val(root, R.id.in_bgxx).contains("报告医师:张医生"));
        assertEquals("审核", text(root, R.id.btn_audit));
        assertTrue(root.findViewById(R.id.btn_audit).isEnabled() && root.findViewById(R.id.btn_submit).isEnabled()
                && root.findViewById(R.id.btn_newreport).isEnabled());
        assertEquals("历史(2)", text(root, R.id.btn_history));
        // Picking history entry 0 loads that older version into the form.
        pick(root, R.id.btn_history, 0);
        assertTrue(dialogItem(0).endsWith("(张医生/未审核)"));
        assertEquals("L4/5椎间盘向后方突出。", val(root, R.id.in_yxsj));
        assertEquals("L4/5椎间盘突出。", val(root, R.id.in_zdyj));
        // Report "3" is the one study 1002 shows first, as the refusal test also relies on. After
        // the refresh its changed zdyj replaces the history version on screen.
        synchronized (server) {
            server.reports.get("3").put("zdyj", "复查结论");
        }
        refresh(root);
        assertEquals("复查结论", val(root, R.id.in_zdyj));
    }

    @Test
    public void saveAndNewReport() {
        // For the writer, the audit button reads as cancel and is disabled together with submit.
        // New report stays allowed.
        View root = open("writer", "1001", R.id.btn_report);
        assertEquals("取消", text(root, R.id.btn_audit));
        assertFalse(root.findViewById(R.id.btn_audit).isEnabled() || root.findViewById(R.id.btn_submit).isEnabled());
        assertTrue(root.findViewById(R.id.btn_newreport).isEnabled());
        // Picks the second report, so the submit below writes into report "2" and history then
        // counts one version.
        pick(root, R.id.btn_reportlist, 1);
        assertEquals("第2份报告(王书写/未审核)", dialogItem(1));
        assertEquals("左侧基底节区腔隙性脑梗塞。", val(root, R.id.in_zdyj));
        type(root, R.id.in_yxsj, "改写的所见");
        confirm(root, R.id.btn_submit);
        waitToast("报告保存成功");
        waitFor(() -> "历史(1)".equals(text(root, R.id.btn_history)));
        synchronized (server) {
            assertEquals("改写的所见", server.reports.get("2").get("yxsj"));
        }
        type(root, R.id.in_zdyj, "新报告结论");
        // The next save shows the same toast text, so the old one is cleared first.
        ShadowToast.reset();
        confirm(root, R.id.btn_newreport);
        waitToast("报告保存成功");
        // A new report makes the report list reload; waiting for it lets index 2 exist before it
        // is picked.
        waitFor(() -> !((SwipeRefreshLayout) root.findViewById(R.id.srl_report)).isRefreshing());
        pick(root, R.id.btn_reportlist, 2);
        assertEquals("第3份报告(王书写/未审核)", dialogItem(2));
        assertEquals("新报告结论", val(root, R.id.in_zdyj));
        // The new report is built from the form as it stood, so the earlier yxsj edit is carried
        // into it.
        assertEquals("改写的所见", val(root, R.id.in_yxsj));
    }

    @Test
    public void auditAndCancelAudit() {
        // The auditor on study 1005 may audit but not submit or create.
        View root = open("auditor", "1005", R.id.btn_report);
        assertEquals("审核", text(root, R.id.btn_audit));
        assertFalse(root.findViewById(R.id.btn_submit).isEnabled() || root.findViewById(R.id.btn_newreport).isEnabled());
        // Auditing sets report_attr to "3" and flips the button to cancel. Cancelling puts it back
        // to "2".
        confirm(root, R.id.btn_audit);
        waitToast("操作成功");
        waitFor(() -> "取消".equals(text(root, R.id.btn_audit)));
        synchronized (server) {
            assertEquals("3", server.reports.get("5").get("report_attr"));
        }
        assertTrue(val(root, R.id.in_bgxx).endsWith("审核医师:赵审核"));
        ShadowToast.reset();
        confirm(root, R.id.btn_audit);
        waitToast("操作成功");
        waitFor(() -> "审核".equals(text(root, R.id.btn_audit)));
        synchronized (server) {
            assertEquals("2", server.reports.get("5").get("report_attr"));
        }
    }

    @Test
    public void reportRefusalsShowServerMessage() {
        View root = open("writer", "1002", R.id.btn_report);
        synchronized (server) {
            // Changing report_attr on the server after the report loaded makes submit come back
            // refused, with the server's own message as the toast.
            server.reports.get("3").put("report_attr", "3");
        }
        confirm(root, R.id.btn_submit);
        waitToast("报告已审核,不能修改");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        synchronized (server) {
            server.reports.get("3").put("report_attr", "2");
            // Clearing the sessions makes the next request fail as logged out. The loop then
            // checks that no report other than "3" exists for study 1002.
            server.sessions.clear();
        }
        confirm(root, R.id.btn_newreport);
        waitToast("登录已失效,请重新登录");
        synchronized (server) {
            for (Map<String, String> r : server.reports.values())
                assertFalse(r.get("studyiuid").endsWith("1002") && !r.get("id").equals("3"));
        }
    }

    /**
     * Clicking the template button starts TemplateActivity for a result. The test builds it from
     * the started intent, so its result has to be passed back by hand.
     */
    private TemplateActivity template(View root) {
        root.findViewById(R.id.btn_template).performClick();
        return Robolectric.buildActivity(TemplateActivity.class, shadowOf(act).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static void tapRow(TemplateActivity t, int row) {
        ListView list = (ListView) t.findViewById(R.id.lv_template);
        // Clicks a freshly built row view, which fires the row's own click listener and not the
        // list's item listener.
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void templateFillsReport() {
        View root = open("doctor", "1001", R.id.btn_report);
        TemplateActivity t = template(root);
        ListView list = (ListView) t.findViewById(R.id.lv_template);
        waitFor(() -> list.getAdapter() != null);
        // Worked case: two top-level rows; tapping row 0 opens it to four rows, a second tap
        // closes it, and a third opens it again so that row 2 is a leaf. Tapping the leaf finishes
        // with result 203.
        assertEquals(2, list.getCount());
        tapRow(t, 0);
        assertEquals(4, list.getCount());
        tapRow(t, 0);
        assertEquals(2, list.getCount());
        tapRow(t, 0);
        assertEquals("腔隙性脑梗塞", ((TreeBean) list.getAdapter().getItem(2)).getName());
        tapRow(t, 2);
        assertTrue(t.isFinishing());
        assertEquals(203, shadowOf(t).getResultCode());
        // Both values are appended to what the fields already held, so jcff ends as two texts run
        // together.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 203, shadowOf(t).getResultIntent());
        assertEquals("CT平扫,层厚5mmCT平扫", val(root, R.id.in_jcff));
        assertEquals("头颅CT平扫未见明显异常。腔隙性脑梗塞。", val(root, R.id.in_zdyj));
    }

    @Test
    public void templateErrorsAndReplaceMode() {
        View root = open("doctor", "1005", R.id.btn_report);
        TemplateActivity t = template(root);
        // Study 1005 has no templates, so TemplateActivity toasts and finishes by itself.
        waitToast("该类型没有模板");
        assertTrue(t.isFinishing());
        // With isEmpty "true", the empty jcff leaves the typed text alone, and the non-empty yxsj
        // and zdyj fill their fields as given.
        Intent result = new Intent().putExtra("isEmpty", "true").putExtra("jcff", "").putExtra("yxsj", "所见").putExtra("zdyj", "结论");
        type(root, R.id.in_jcff, "超声检查");
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 203, result);
        assertEquals("超声检查", val(root, R.id.in_jcff));
        assertEquals("所见", val(root, R.id.in_yxsj));
        assertEquals("结论", val(root, R.id.in_zdyj));
    }

    @Test
    public void leavingWithChangedReportAsksToKeepIt() {
        View root = open("doctor", "1005", R.id.btn_report);
        act = ctl.recreate().get(); // as on a rotation: the restored report tab is the one asked
        root = act.findViewById(R.id.srl_report);
        // After the recreate, exactly one visible fragment sits in fl_content, so the restored
        // report tab is not doubled.
        assertEquals(1, act.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_content && f.isVisible()).count());
        type(root, R.id.in_yxsj, "未保存的所见");
        // The negative answer drops the edit and finishes, so the reopened report does not show
        // it.
        act.onBackPressed();
        clickDialogButton(BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());
        root = open(null, "1005", R.id.btn_report);
        assertFalse(val(root, R.id.in_yxsj).equals("未保存的所见"));
        type(root, R.id.in_yxsj, "保存的所见");
        // The positive answer finishes at once; the save's toast and the server's yxsj only arrive
        // afterwards.
        act.onBackPressed();
        clickDialogButton(BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        waitToast("报告保存成功");
        synchronized (server) {
            assertEquals("保存的所见", server.reports.get("5").get("yxsj"));
        }
    }
}
