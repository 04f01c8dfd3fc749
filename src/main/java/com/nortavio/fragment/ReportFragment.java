/*
 * Shows and edits the report of one study. bindViews wires the four text sections, the positive
 * check box and the action buttons, and onActivityCreated fills the patient header and posts a
 * delayed ReportLoadRunnable. selectReport copies a ReportListBen into the editors and narrows
 * historyList to that report's entries, and fillFromHistory copies a single history entry the same
 * way. Button states follow the report's attribute and the names in permissionList. Clicks open
 * the voice, attachment or template screens, or ask for confirmation before the save, new-report
 * and audit actions, and saveReport sends the edited texts with saveCallback.
 */
package com.nortavio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.AttachmentActivity;
import com.nortavio.activity.TemplateActivity;
import com.nortavio.activity.VoiceActivity;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseFragment;
import com.nortavio.bean.ReportHistoryBen;
import com.nortavio.bean.ReportListBen;
import com.nortavio.util.AppLogger;
import com.nortavio.util.CommonUtils;

import java.util.ArrayList;

public class ReportFragment extends BaseFragment implements View.OnClickListener {
    TextView voiceCountText;
    TextView attachmentCountText;
    SwipeRefreshLayout refreshLayout;
    /**
     * Reports of the current study; selectedReportIndex points into this list, and saveReport
     * takes the report id from that entry.
     */
    ArrayList<ReportListBen> reportList;
    /**
     * Every history entry; selectReport filters it by report id into selectedHistoryList.
     */
    ArrayList<ReportHistoryBen> historyList;
    /**
     * Permission names read by hasPermission; while this is null every permission check returns
     * false.
     */
    ArrayList<String> permissionList;
    public EditText findingsEdit;
    public EditText observationEdit;
    public EditText conclusionEdit;
    public EditText reportInfoEdit;
    /**
     * Method, observation and conclusion texts of the last filled report or history entry, joined
     * with no separator.
     */
    public String combinedReportText;
    CheckBox positiveCheckBox;
    AppCompatButton reportListButton;
    AppCompatButton auditButton;
    /**
     * Also passed to ApiClient.saveReport as the request's tag.
     */
    private final String logTag = "ReportFragment";
    /**
     * Request codes for the three screens started in onClick; onActivityResult acts only on
     * templateRequestCode.
     */
    private final int templateRequestCode = 200;
    private final int voiceRequestCode = 201;
    private final int attachmentRequestCode = 202;
    /**
     * The template screen's result code when it returns a template.
     */
    private final int templateResultCode = 203;
    /**
     * The four sections include the same layout, so each one's title, editor and check box are
     * found inside it by shared ids.
     */
    private View findingsSection;
    private View observationSection;
    private View conclusionSection;
    private View reportInfoSection;
    private TextView patientAgeText;
    private TextView studyDateText;
    private TextView patientNameText;
    private TextView patientSexText;
    private RelativeLayout attachmentLayout;
    private RelativeLayout voiceLayout;
    private AppCompatButton templateButton;
    private AppCompatButton submitButton;
    private AppCompatButton newReportButton;
    private AppCompatButton historyButton;
    /**
     * History entries of the selected report; selectReport rebuilds it each time.
     */
    ArrayList<ReportHistoryBen> selectedHistoryList = new ArrayList<>();
    /**
     * Row preselected in the history chooser; selectReport resets it to 0.
     */
    int selectedHistoryIndex = 0;
    /**
     * Row of reportList treated as selected; showReportChooser and saveReport both read it.
     */
    int selectedReportIndex = 0;
    /**
     * Copied from the last filled report or history entry; studyDesc is sent with every save.
     */
    String studyDesc = "";
    String writeUserId = "";
    String writeDoctor = "";
    String emptyText = "";

    /**
     * bindViews must already have run, which onCreateView does before onActivityCreated. The
     * header is filled from the inherited studyData at once, while the ReportLoadRunnable runs on
     * the refresh layout 200 ms later.
     */
    private void loadPatientInfo() {
        refreshLayout.postDelayed(new ReportLoadRunnable(this), 200L);
        this.patientNameText.setText(this.studyData.getPatientname());
        this.patientAgeText.setText(this.studyData.getPatientage());
        this.studyDateText.setText(this.studyData.getStudydatetime());
        this.patientSexText.setText(this.studyData.getPatientsex());
    }

    /**
     * Finds and styles every view under root and registers this fragment as click listener for the
     * eight buttons and rows. The fill, button and save methods all write to or read the fields
     * set here, so it has to run first.
     */
    private void bindViews(View root) {
        this.refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_report);
        this.voiceLayout = (RelativeLayout) root.findViewById(R.id.rl_voice);
        this.attachmentLayout = (RelativeLayout) root.findViewById(R.id.rl_attachment);
        this.templateButton = (AppCompatButton) root.findViewById(R.id.btn_template);
        this.voiceCountText = (TextView) root.findViewById(R.id.tv_voice_number);
        this.attachmentCountText = (TextView) root.findViewById(R.id.tv_attachment_number);
        this.patientNameText = (TextView) root.findViewById(R.id.tv_name);
        this.patientSexText = (TextView) root.findViewById(R.id.tv_sex);
        this.patientAgeText = (TextView) root.findViewById(R.id.tv_age);
        this.studyDateText = (TextView) root.findViewById(R.id.tv_datatime);
        this.reportListButton = (AppCompatButton) root.findViewById(R.id.btn_reportlist);
        this.submitButton = (AppCompatButton) root.findViewById(R.id.btn_submit);
        this.auditButton = (AppCompatButton) root.findViewById(R.id.btn_audit);
        this.newReportButton = (AppCompatButton) root.findViewById(R.id.btn_newreport);
        this.historyButton = (AppCompatButton) root.findViewById(R.id.btn_history);
        this.newReportButton.setSupportBackgroundTintList(this.getResources().getColorStateList(R.color.cr_btn_dark));
        this.auditButton.setSupportBackgroundTintList(this.getResources().getColorStateList(R.color.cr_btn_deepblue));

        this.submitButton.setSupportBackgroundTintList(this.getResources().getColorStateList(R.color.cr_btn_login));
        this.findingsSection = root.findViewById(R.id.in_jcff);
        this.observationSection = root.findViewById(R.id.in_yxsj);
        this.conclusionSection = root.findViewById(R.id.in_zdyj);
        this.reportInfoSection = root.findViewById(R.id.in_bgxx);
        // The same ids tv_title and et_content resolve to different views because each lookup
        // starts from its own section.
        TextView findingsTitle = (TextView) this.findingsSection.findViewById(R.id.tv_title);
        TextView observationTitle = (TextView) this.observationSection.findViewById(R.id.tv_title);
        TextView conclusionTitle = (TextView) this.conclusionSection.findViewById(R.id.tv_title);
        TextView reportInfoTitle = (TextView) this.reportInfoSection.findViewById(R.id.tv_title);
        // Only the conclusion section's check box is looked up and shown; it holds the positive
        // flag sent on save.
        this.positiveCheckBox = (CheckBox) this.conclusionSection.findViewById(R.id.cb_yx);
        this.findingsEdit = (EditText) this.findingsSection.findViewById(R.id.et_content);
        this.observationEdit = (EditText) this.observationSection.findViewById(R.id.et_content);
        this.conclusionEdit = (EditText) this.conclusionSection.findViewById(R.id.et_content);
        this.reportInfoEdit = (EditText) this.reportInfoSection.findViewById(R.id.et_content);
        findingsTitle.setText(R.string.jcff);
        observationTitle.setText(R.string.yxsj);
        // Findings is kept to one centered line, while observation and conclusion get at least
        // five lines.
        this.findingsEdit.setLines(1);
        this.findingsEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.observationEdit.setMinLines(5);
        conclusionTitle.setText(R.string.jcyj);
        this.conclusionEdit.setMinLines(5);
        reportInfoTitle.setText(R.string.bgxx);
        this.positiveCheckBox.setVisibility(View.VISIBLE);
        // The report info line is read-only
        this.reportInfoEdit.setTextColor(this.getResources().getColor(R.color.grey_be));
        this.reportInfoEdit.setTextSize(11.0F);
        this.reportInfoEdit.setLines(1);
        this.reportInfoEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.reportInfoEdit.setEnabled(false);
        this.voiceLayout.setOnClickListener(this);
        this.attachmentLayout.setOnClickListener(this);
        this.templateButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.auditButton.setOnClickListener(this);
        this.newReportButton.setOnClickListener(this);
        this.historyButton.setOnClickListener(this);
        this.reportListButton.setOnClickListener(this);
        // Pull-to-refresh is handled by ReportRefreshListener.
        this.refreshLayout.setColorSchemeResources(R.color.blue_title, R.color.red, R.color.gray, R.color.light_blue);
        this.refreshLayout.setOnRefreshListener(new ReportRefreshListener(this));
    }

    /**
     * Copies a history entry into the editors, the info line and the check box. Unlike
     * fillFromReport, it leaves the patient header, the button states and the report selection
     * unchanged.
     */
    void fillFromHistory(ReportHistoryBen history) {
        // For example, method "CT", observation "A" and conclusion "B" give "CTAB".
        this.combinedReportText = history.getStudymethod() + history.getYxsj() + history.getZdyj();
        this.studyDesc = history.getStudydesc();
        this.writeDoctor = history.getWrite_doctor();
        this.writeUserId = history.getWrite_userid();
        this.findingsEdit.setText(history.getStudymethod());
        this.observationEdit.setText(history.getYxsj());
        this.conclusionEdit.setText(history.getZdyj());
        this.reportInfoEdit.setText("报告日期:" + history.getCreate_datetime() + "  报告医师:" + history.getWrite_doctor() + "  审核医师:" + history.getAudit_doctor());
        // Only the exact string "1" checks the box; null or any other value unchecks it.
        if ("1".equals(history.getPositive())) {
            this.positiveCheckBox.setChecked(true);
        } else {
            this.positiveCheckBox.setChecked(false);
        }

    }

    /**
     * Works like fillFromHistory but reads study fields through report.getExam().getStudy(), also
     * rewrites the patient header, and takes the report date from the update time rather than the
     * creation time. Button states are set last.
     */
    private void fillFromReport(ReportListBen report) {
        this.studyDesc = report.getExam().getStudy().getStudydesc();
        this.writeDoctor = report.getWrite_doctor();
        this.writeUserId = report.getWrite_userid();
        this.patientNameText.setText(report.getExam().getStudy().getPatientname());
        this.patientSexText.setText(report.getExam().getStudy().getPatientsex());
        this.patientAgeText.setText(report.getExam().getStudy().getPatientage());
        this.studyDateText.setText(report.getExam().getStudy().getStudydatetime());
        this.findingsEdit.setText(report.getExam().getStudy().getStudymethod());
        this.observationEdit.setText(report.getYxsj());
        this.conclusionEdit.setText(report.getZdyj());
        this.combinedReportText = report.getExam().getStudy().getStudymethod() + report.getYxsj() + report.getZdyj();
        this.reportInfoEdit.setText("报告日期:" + report.getUpdate_datetime() + "  报告医师:" + report.getWrite_doctor() + "  审核医师:" + report.getAudit_doctor());
        if ("1".equals(report.getPositive())) {
            this.positiveCheckBox.setChecked(true);
        } else {
            this.positiveCheckBox.setChecked(false);
        }

        this.updateButtons(report.getReport_attr());
        // Runs after updateButtons and overrides its new-report choice: the button needs both a
        // non-empty report id and report_write. For example, attr "2" with report_write but an
        // empty id ends disabled.
        if (!CommonUtils.isEmpty(report.getId()) && hasPermission("report_write")) {
            this.newReportButton.setEnabled(true);
        } else {
            this.newReportButton.setEnabled(false);
        }

    }

    /**
     * The label set on the audit button here is what onClick later compares to pick the audit
     * dialog's message.
     */
    private void updateButtons(String reportAttr) {
        // Attr "3" relabels audit to cancel, gated by report_cancel_audit, and disables submit
        // whatever the permissions; new report still follows report_write.
        if ("3".equals(reportAttr)) {
            this.auditButton.setText("取消");
            if (hasPermission("report_cancel_audit")) {
                this.auditButton.setEnabled(true);
            } else {
                this.auditButton.setEnabled(false);
            }

            this.submitButton.setEnabled(false);
            if (hasPermission("report_write")) {
                this.newReportButton.setEnabled(true);
            } else {
                this.newReportButton.setEnabled(false);
            }
        } else if ("2".equals(reportAttr)) {
            this.auditButton.setText("审核");
            if (hasPermission("report_audit")) {
                this.auditButton.setEnabled(true);
            } else {
                this.auditButton.setEnabled(false);
            }

            if (hasPermission("report_write")) {
                this.submitButton.setEnabled(true);
                this.newReportButton.setEnabled(true);
            } else {
                this.submitButton.setEnabled(false);
                this.newReportButton.setEnabled(false);
            }
        } else {
            this.auditButton.setText("审核");
            this.auditButton.setEnabled(false);
            if (hasPermission("report_write")) {
                this.submitButton.setEnabled(true);
                this.newReportButton.setEnabled(true);
            } else {
                this.submitButton.setEnabled(false);
                this.newReportButton.setEnabled(false);
            }
        }

    }

    /**
     * Builds one label per selectedHistoryList entry in list order, so the chosen row index
     * matches the list. Each label is the creation time and writing doctor, plus a status suffix
     * for attr "3" or "2". With an empty list only a toast appears.
     */
    private void showHistoryChooser() {
        if (this.selectedHistoryList.size() > 0) {
            ArrayList<String> labelList = new ArrayList<>();
            for (int i = 0; i < this.selectedHistoryList.size(); i++) {
                if ("3".equals(this.selectedHistoryList.get(i).getReport_attr())) {
                    labelList.add(this.selectedHistoryList.get(i).getCreate_datetime() + "(" + this.selectedHistoryList.get(i).getWrite_doctor() + "/已审核)");
                } else if ("2".equals(this.selectedHistoryList.get(i).getReport_attr())) {
                    labelList.add(this.selectedHistoryList.get(i).getCreate_datetime() + "(" + this.selectedHistoryList.get(i).getWrite_doctor() + "/未审核)");
                } else {
                    labelList.add(this.selectedHistoryList.get(i).getCreate_datetime() + "(" + this.selectedHistoryList.get(i).getWrite_doctor() + ")");
                }
            }

            String[] reportLabels = labelList.toArray(new String[labelList.size()]);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
            dialogBuilder.setTitle("请选择报告历史记录");
            // The dialog opens with selectedHistoryIndex already chosen; HistoryChoiceListener
            // receives the pick.
            dialogBuilder.setSingleChoiceItems(reportLabels, this.selectedHistoryIndex, new HistoryChoiceListener(this));
            dialogBuilder.show();
        } else {
            AppContext.showToast("没有任何报告历史记录");
        }

    }

    /**
     * Fills the screen from report, then keeps the historyList entries whose report id equals
     * report's id, in historyList order. When historyList is non-null, report.getId() must be
     * non-null.
     */
    void selectReport(ReportListBen report) {
        this.fillFromReport(report);
        this.selectedHistoryList.clear();
        this.selectedHistoryIndex = 0;
        if (this.historyList == null) {
            this.historyButton.setText("历史");
        } else {
            for (ReportHistoryBen item : this.historyList) {
                if (report.getId().equals(item.getReportid())) {
                    this.selectedHistoryList.add(item);
                }
            }

            // The button shows the match count, for example two matches give "历史(2)"; a null
            // historyList or no match shows the plain label.
            if (this.selectedHistoryList.size() > 0) {
                this.historyButton.setText("历史(" + this.selectedHistoryList.size() + ")");
            } else {
                this.historyButton.setText("历史");
            }
        }

    }

    /**
     * Exact, case-sensitive match against each name in permissionList.
     */
    private boolean hasPermission(String permission) {
        if (this.permissionList != null) {
            for (String item : this.permissionList) {
                if (permission.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens only when reportList is non-empty and the entry at selectedReportIndex has a non-empty
     * id; otherwise a toast is shown.
     */
    private void showReportChooser() {
        if (this.reportList != null && this.reportList.size() > 0 && !CommonUtils.isEmpty(this.reportList.get(this.selectedReportIndex).getId())) {
            ArrayList<String> labelList = new ArrayList<>();
            // Reports are numbered from 1: index 0 with attr "2" gives "第1份报告(doctor/未审核)", while
            // attrs other than "2" and "3" get only the number.
            for (int i = 0; i < this.reportList.size(); i++) {
                if ("3".equals(this.reportList.get(i).getReport_attr())) {
                    labelList.add("第" + (i + 1) + "份报告(" + this.reportList.get(i).getWrite_doctor() + "/已审核)");
                } else if ("2".equals(this.reportList.get(i).getReport_attr())) {
                    labelList.add("第" + (i + 1) + "份报告(" + this.reportList.get(i).getWrite_doctor() + "/未审核)");
                } else {
                    labelList.add("第" + (i + 1) + "份报告");
                }
            }

            String[] reportLabels = labelList.toArray(new String[labelList.size()]);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
            dialogBuilder.setTitle("请选择报告");
            dialogBuilder.setSingleChoiceItems(reportLabels, this.selectedReportIndex, new ReportChoiceListener(this));
            dialogBuilder.show();
        } else {
            AppContext.showToast("没有报告记录");
        }

    }

    /**
     * Saves the texts on screen into the selected report ("save") or as a new report ("new").
     */
    public void saveReport(String action) {
        // The id stays empty when reportList is null or too short for selectedReportIndex.
        String reportId = "";
        if (this.reportList != null && this.reportList.size() > this.selectedReportIndex)
            reportId = this.reportList.get(this.selectedReportIndex).getId();
        // Message and loading indicator go through the inherited patientImageActivity before the
        // request is sent.
        this.patientImageActivity.showMessage("正在保存报告...");
        this.patientImageActivity.showLoading();
        // Sends the current editor texts, the positive flag as "1" or "0" and the stored
        // studyDesc; the outcome arrives on saveCallback.
        ApiClient.saveReport(logTag, action, reportId, this.studyUid, this.studyDesc,
                this.findingsEdit.getText().toString(), this.observationEdit.getText().toString(),
                this.conclusionEdit.getText().toString(), this.positiveCheckBox.isChecked() ? "1" : "0",
                AppContext.loadUserInfo(), this.saveCallback);
    }

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public ReportFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadPatientInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are logged with no separator, for example "requestCode200resultCode203".
        AppLogger.log(logTag, "requestCode" + requestCode + "resultCode" + resultCode);
        // Only the template screen's result is handled; the voice and attachment screens fall
        // through. A result is applied only when the result code equals templateResultCode and
        // data is non-null.
        switch (requestCode) {
            case templateRequestCode:
                if (resultCode == templateResultCode && data != null) {
                    // When isEmpty is "false", the template texts are appended to the current
                    // ones; for example, observation "A" plus template "B" gives "AB". Findings is
                    // extended only when the template's value is non-empty.
                    if (data.getExtras().getString("isEmpty").equals("false")) {
                        String str_jcff= data.getExtras().getString("jcff");
                        String str_yxsj= observationEdit.getText().toString() + data.getExtras().getString("yxsj");
                        String str_zdyj= conclusionEdit.getText().toString() + data.getExtras().getString("zdyj");
                        if (!CommonUtils.isEmpty(str_jcff)) {
                            findingsEdit.setText(findingsEdit.getText().toString() + str_jcff);
                        }
                        observationEdit.setText(str_yxsj);
                        conclusionEdit.setText(str_zdyj);
                    } else {
                        String str_jcff = data.getExtras().getString("jcff");
                        if (!CommonUtils.isEmpty(str_jcff)) {
                            findingsEdit.setText(str_jcff);
                        }
                        observationEdit.setText(data.getExtras().getString("yxsj"));
                        conclusionEdit.setText(data.getExtras().getString("zdyj"));
                    }

                }
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // Each case fills this one Intent; an id without a case leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_voice:
                intent.setClass(this.patientImageActivity, VoiceActivity.class);
                // The voice and attachment screens both get the study uid under "studyiuid" and
                // "report" under "qmsoft_requst".
                intent.putExtra("qmsoft_requst", "report");
                intent.putExtra("studyiuid", this.studyUid);
                this.startActivityForResult(intent, voiceRequestCode);
                break;
            case R.id.rl_attachment:
                intent.setClass(this.patientImageActivity, AttachmentActivity.class);
                intent.putExtra("qmsoft_requst", "report");
                intent.putExtra("studyiuid", this.studyUid);
                this.startActivityForResult(intent, attachmentRequestCode);
                break;
            case R.id.btn_template:
                intent.setClass(this.patientImageActivity, TemplateActivity.class);
                // The template screen gets the inherited modality; its result comes back to
                // onActivityResult under templateRequestCode.
                intent.putExtra("modality", this.modality);
                this.startActivityForResult(intent, templateRequestCode);
                break;
            case R.id.btn_reportlist:
                showReportChooser();
                break;
            case R.id.btn_history:
                this.showHistoryChooser();
                break;
            case R.id.btn_newreport:
                // New report, audit and submit each run only from their dialog's positive-button
                // listener; the cancel button just closes the dialog.
                AlertDialog.Builder newReportBuilder = (new AlertDialog.Builder(this.activity)).setTitle("保存新报告").setMessage("您确定要将当前报告保存为新报告吗？").setPositiveButton(android.R.string.ok, new NewReportConfirmListener(this)).setNegativeButton(android.R.string.cancel, null);
                newReportBuilder.show();
                break;
            case R.id.btn_audit:
                AlertDialog.Builder auditBuilder = (new AlertDialog.Builder(this.activity)).setTitle("审核报告").setMessage("您确定要审核当前报告吗？").setPositiveButton(android.R.string.ok, new AuditConfirmListener(this)).setNegativeButton(android.R.string.cancel, null);
                // Any label other than "审核", as set for attr "3", switches the message to the
                // cancel-audit question.
                if (!"审核".equals(this.auditButton.getText().toString().trim())) {
                    auditBuilder.setMessage("您确定要取消当前已审核的报告吗？");
                }
                auditBuilder.show();
                break;
            case R.id.btn_submit:
                AlertDialog.Builder saveBuilder = (new AlertDialog.Builder(this.activity)).setTitle("保存报告").setMessage("您确定要将当前报告保存到服务器吗？").setPositiveButton(android.R.string.ok, new SubmitConfirmListener(this)).setNegativeButton(android.R.string.cancel, null);
                saveBuilder.show();
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the host's options menu.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        View rootView = View.inflate(this.getActivity(), R.layout.fragment_report, null);
        this.bindViews(rootView);
        return rootView;
    }

    /**
     * Field initializers run during construction, so this callback and auditCallback each hold
     * this fragment from the start; saveCallback is passed to ApiClient.saveReport.
     */
    HistoryCallback saveCallback = new ReportSaveCallback(this);

    HistoryCallback auditCallback = new ReportAuditCallback(this);
}
