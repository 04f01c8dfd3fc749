/*
 * This screen shows one study. Its viewer, apply and report tabs are fragments added to fl_content
 * and switched by hide and show, so each tab keeps its state once created. readIntent takes the
 * series list, the study and the selected series index from the starting intent, and reads
 * per-modality display settings. The fragments read all of these back through the public getters.
 * Back and up first compare the report tab's edit fields with its saved text, and ask whether to
 * keep the report when they differ.
 */
package com.nortavio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.SeriesListBen;
import com.nortavio.bean.StudyDataBen;
import com.nortavio.bean.UserInfo;
import com.nortavio.fragment.ApplyFragment;
import com.nortavio.fragment.IpdViewerFragment;
import com.nortavio.fragment.ReportFragment;
import com.nortavio.util.ImageMode;
import com.nortavio.widget.AlertDialogBuilder;

import java.util.ArrayList;

public class PatientImageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private Toolbar toolbar;
    RadioGroup tabGroup;

    private FragmentManager fragmentManager;
    private IpdViewerFragment viewerFragment;
    private ApplyFragment applyFragment;
    ReportFragment reportFragment;

    private ArrayList<SeriesListBen> seriesList;
    private String studyUid;
    private String modality;
    private StudyDataBen studyData;
    private int currentSeriesIndex;
    private UserInfo userInfo;
    private ImageMode imageMode;
    private String imageQuality = "JPEG";
    /**
     * Set in readIntent to the stored count for the modality plus one.
     */
    private int imageCount = 0;
    private int windowPreset = 0;

    private void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Everything is hidden first, so only the chosen tab is visible after the commit. A tab's
        // first use adds it under a tag, which initViews looks up after a recreation.
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (viewerFragment == null) {
                    viewerFragment = new IpdViewerFragment();
                    transaction.add(R.id.fl_content, viewerFragment, "viewer");
                } else {
                    transaction.show(viewerFragment);
                }
                break;
            case 1:
                if (applyFragment == null) {
                    applyFragment = new ApplyFragment();
                    transaction.add(R.id.fl_content, applyFragment, "apply");
                } else {
                    transaction.show(applyFragment);
                }
                break;
            case 2:
                if (reportFragment == null) {
                    reportFragment = new ReportFragment();
                    transaction.add(R.id.fl_content, reportFragment, "report");
                } else {
                    transaction.show(reportFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (viewerFragment != null) {
            transaction.hide(viewerFragment);
        }
        if (applyFragment != null) {
            transaction.hide(applyFragment);
        }
        if (reportFragment != null) {
            transaction.hide(reportFragment);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // These three keys must match the extras the starting screen puts in the intent.
            seriesList = intent.getParcelableArrayListExtra("SeriesItem");
            studyData = intent.getParcelableExtra("StudyBen");
            currentSeriesIndex = intent.getIntExtra("currentSeriesIndex", 0);

            // Only the series at currentSeriesIndex is marked selected; for example, index 2 in a
            // list of four marks only the third. An empty or missing list calls finish(), but the
            // method keeps running, so the settings below are still read while modality is still
            // null.
            if (seriesList != null && seriesList.size() > 0) {
                for (int i = 0; i < seriesList.size(); i++) {
                    if (currentSeriesIndex == i) {
                        seriesList.get(i).setSelect(true);
                    } else {
                        seriesList.get(i).setSelect(false);
                    }
                }
                studyUid = studyData.getStudyiuid();
                modality = studyData.getModality();
            } else {
                finish();
            }
            userInfo = AppContext.loadUserInfo();

            imageMode = ImageMode.DEFAULT;
            SharedPreferences prefs = getSharedPreferences("monovo_settings", MODE_PRIVATE);
            imageQuality = prefs.getString("dicomImageQuality", "JPEG");
            // Example: a stored value of 3 under the modality's key gives 4, and nothing stored
            // gives 1. The window preset is read from the key modality + "_win" and defaults to 0.
            imageCount = prefs.getInt(modality, 0) + 1;
            windowPreset = prefs.getInt(modality + "_win", 0);
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tb_title);
        tabGroup = (RadioGroup) findViewById(R.id.rg_image);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);

        fragmentManager = getSupportFragmentManager();
        // After a recreation the tabs come back restored; take them up instead of adding new ones.
        viewerFragment = (IpdViewerFragment) fragmentManager.findFragmentByTag("viewer");
        applyFragment = (ApplyFragment) fragmentManager.findFragmentByTag("apply");
        reportFragment = (ReportFragment) fragmentManager.findFragmentByTag("report");

        tabGroup.setOnCheckedChangeListener(this);

    }

    private boolean hasUnsavedChanges() {
        boolean result = false;
        // Only checked once the report tab and all three of its edit fields exist. A report tab
        // that was never opened counts as having no changes.
        if (reportFragment != null && reportFragment.findingsEdit != null && reportFragment.observationEdit != null && reportFragment.conclusionEdit != null) {
            String savedText = reportFragment.combinedReportText;
            String currentText = reportFragment.findingsEdit.getText().toString() + reportFragment.observationEdit.getText().toString() + reportFragment.conclusionEdit.getText().toString();
            // A change means the three field texts joined in order differ from combinedReportText;
            // a null saved text never counts as a change.
            if (savedText != null && currentText != null && !savedText.equals(currentText)) {
                result = true;
            }
        }
        return result;
    }

    private void showExitDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.keep_report);
        builder.setIcon(R.mipmap.ic_question);
        builder.setMessage(getString(R.string.keep_report_qr));
        builder.setCancelable(false);

        // Saving and discarding are left to listener classes that receive this activity.
        builder.setPositiveButton(R.string.ok, new SaveReportListener(this));

        builder.setNegativeButton(R.string.cancel, new DiscardReportListener(this));
        builder.create().show();
    }

    public int getWindowPreset() {
        return windowPreset;
    }

    public void setImageMode(ImageMode mode) {
        imageMode = mode;
    }

    public void showMessage(String str) {
        updateMessage(str);
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getImageQuality() {
        return imageQuality;
    }

    public ImageMode getImageMode() {
        return imageMode;
    }

    public StudyDataBen getStudyData() {
        return studyData;
    }

    public int getCurrentSeriesIndex() {
        return currentSeriesIndex;
    }

    public String getModality() {
        return modality;
    }

    public String getStudyUid() {
        return studyUid;
    }

    public ArrayList<SeriesListBen> getSeriesList() {
        return seriesList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (hasUnsavedChanges()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, since its window token is needed.
        if (imm.isActive()) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first: on a recreation super.onCreate already creates the restored tabs, which ask for these.
        readIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientimage);
        initViews();
        // Runs on every creation; after a recreation the restored viewer is shown and the other
        // tabs are hidden.
        showFragment(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hidden before switching so a keyboard opened on the report fields does not stay over
        // another tab.
        hideKeyboard();
        switch (checkedId) {
            case R.id.btn_viewer:
                showFragment(0);
                break;
            case R.id.btn_apply:
                showFragment(1);
                break;
            case R.id.btn_report:
                showFragment(2);
                break;
            default:
                // An unknown id falls back to the viewer tab.
                showFragment(0);
                break;
        }
    }
}
