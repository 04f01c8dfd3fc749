/*
 * This is the main screen. Three pages (study, record, collection) sit in a ViewPager and are kept
 * in step with a RadioGroup and an underline image one third of the screen wide. Checking a radio
 * button moves the pager, and a page change checks the matching button and tells the page it is
 * visible. The scroll callbacks slide the underline using currentPage, the page selected before
 * the swipe. The activity also serves the fragments as their MainNavigator, passes search results
 * to the study page, exits on a second back press within two seconds, and checks for updates. For
 * an update it either installs an APK already downloaded or downloads one under an ongoing
 * progress notification.
 */
package com.nortavio.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import com.nortavio.ActivityManager;
import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.adapter.FragmentAdapter;
import com.nortavio.api.ApiClient;
import com.nortavio.base.BaseActivity;
import com.nortavio.fragment.CollectionFragment;
import com.nortavio.fragment.MainNavigator;
import com.nortavio.fragment.RecordFragment;
import com.nortavio.fragment.StudyFragment;
import com.nortavio.util.CommonUtils;
import com.nortavio.util.FileUtils;
import com.nortavio.util.NetUtils;
import com.nortavio.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, MainNavigator {

    private Toolbar toolbar;
    private RadioGroup tabGroup;
    private RadioButton studyTab;
    private RadioButton recordTab;
    private RadioButton collectionTab;
    private ViewPager viewPager;
    private ImageView tabLine;

    private FragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    private StudyFragment studyFragment;
    private RecordFragment recordFragment;
    private CollectionFragment collectionFragment;
    private int currentPage;
    private int screenWidth;

    private long lastBackTime;

    private void initFragments() {
        // After a recreation the pager's pages come back restored under its tags; take them up.
        String tag = "android:switcher:" + R.id.vp_main + ":";
        // The list order 0, 1, 2 here is the page index that onCheckedChanged, onPageSelected and
        // isTabSelected rely on.
        studyFragment = (StudyFragment) getSupportFragmentManager().findFragmentByTag(tag + 0);
        if (studyFragment == null)
            studyFragment = new StudyFragment();
        fragments.add(studyFragment);
        recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag(tag + 1);
        if (recordFragment == null)
            recordFragment = new RecordFragment();
        fragments.add(recordFragment);
        collectionFragment = (CollectionFragment) getSupportFragmentManager().findFragmentByTag(tag + 2);
        if (collectionFragment == null)
            collectionFragment = new CollectionFragment();
        fragments.add(collectionFragment);
        versionCode = CommonUtils.getVersionCode(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tb_title);
        tabGroup = (RadioGroup) findViewById(R.id.rg_main);
        studyTab = (RadioButton) findViewById(R.id.btn_study);
        recordTab = (RadioButton) findViewById(R.id.btn_record);
        collectionTab = (RadioButton) findViewById(R.id.btn_collection);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        tabLine = (ImageView) findViewById(R.id.iv_maintab_line);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    private void initTabLine() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine
                .getLayoutParams();
        // One third of the width per tab; for example, a 1080 px screen gives a 360 px underline.
        layoutParams.width = screenWidth / 3;
        tabLine.setLayoutParams(layoutParams);
    }

    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void selectStudyTab(int collectionId) {
        // Jumps straight to the study page with no scroll animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public boolean isTabSelected(Fragment tab) {
        // A fragment not in the list gives index -1, which never equals a page index, so the
        // result is false.
        return fragments.indexOf(tab) == viewPager.getCurrentItem();
    }

    public void showMessage(String msg) {
        updateMessage(msg);
    }

    public void hideLoading() {
        dismiss();
    }

    int versionCode;

    public void checkForUpdate(int currentVersionCode) {
        // Without a network only a toast is shown. Otherwise the check is tagged "MainActivity",
        // so onDestroy cancels it if it is still pending.
        boolean hasNetwork = NetUtils.isNetworkAvailable(this);
        if (!hasNetwork) {
            AppContext.showToastRes(R.string.toast_can_not_access_network);
        } else {
            ApiClient.request("MainActivity", new VersionCheckCallback(this, currentVersionCode));
        }
    }

    @Override
    public void setTitleText(String title) {
        toolbar.setTitle(title);
    }

    /**
     * "" while the study list is empty, which the list FAB answers with a toast instead of a refresh.
     */
    public String getStudyDatetime() {
        return studyFragment.getStudyDatetime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is passed on to the study page; any other result ends here. The
        // search screen is started with request code 2.
        if (resultCode == 3) {
            if (studyFragment != null) {
                studyFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_study_setting:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case android.R.id.home:
                break;
            case R.id.menu_study_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivityForResult(intent, 2);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // lastBackTime starts at 0, so the first press always shows the toast and records the
        // time. A second press within 2000 ms exits the whole app through ActivityManager.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            AppContext.showToast("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        } else {
            ActivityManager.getInstance().exitApp();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_study:
                // setCurrentItem fires onPageSelected, which checks this same button again. An
                // already checked button does not fire the listener a second time, so there is no
                // loop.
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_record:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_collection:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initTabLine();
        initFragments();
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive, so switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(2);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // DelayedStartTask runs one second after creation, on the UI thread through the pager's
        // handler.
        viewPager.postDelayed(new DelayedStartTask(this), 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged "MainActivity", including the version check.
        ApiClient.cancel("MainActivity");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine
                .getLayoutParams();
        // position is the left page of the pair on screen, and currentPage is the page selected
        // before the swipe. Every branch works out to (position + positionOffset) thirds of the
        // width. For example, with 360 px thirds, going from 1 back to 0 at offset 0.75 gives
        // -(0.25 × 360) + 360 = 270, and 0.75 × 360 is also 270. In the first four branches the
        // whole-page part uses integer division.
        if (currentPage == 0 && position == 0) // 0->1
        {
            layoutParams.leftMargin = (int) (positionOffset
                    * (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));
        } else if (currentPage == 1 && position == 0) // 1->0
        {
            layoutParams.leftMargin = (int) (-(1 - positionOffset)
                    * (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));
        } else if (currentPage == 1 && position == 1) // 1->2
        {
            layoutParams.leftMargin = (int) (positionOffset
                    * (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));
        } else if (currentPage == 2 && position == 1) // 2->1
        {
            layoutParams.leftMargin = (int) (-(1 - positionOffset)
                    * (screenWidth * 1.0 / 3) + currentPage * (screenWidth / 3));
        } else // a tab tap two pages away (0<->2), and its last step onto page 2
        {
            layoutParams.leftMargin = (int) ((position + positionOffset) * (screenWidth * 1.0 / 3));
        }
        tabLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                studyTab.setChecked(true);
                if (studyFragment != null) {
                    // Calling onHiddenChanged(false) directly tells the page it became visible.
                    // Pager pages are never hidden through the fragment manager, so the system
                    // does not make this call.
                    studyFragment.onHiddenChanged(false);
                }
                break;
            case 1:
                recordTab.setChecked(true);
                if (recordFragment != null) {
                    recordFragment.onHiddenChanged(false);
                }
                break;
            case 2:
                collectionTab.setChecked(true);
                if (collectionFragment != null) {
                    collectionFragment.onHiddenChanged(false);
                }
                break;
            default:
                break;
        }
        // Updated after the switch, so onPageScrolled sees the new page as the starting point of
        // the next swipe.
        this.currentPage = position;
    }

    Notification downloadNotification;
    NotificationManager notificationManager;

    UpdateListener downloadCallback = new UpdateListener(this);

    /**
     * The file name depends only on versionName, so an APK already downloaded for that version is
     * handed straight to the installer through a file Uri and not fetched again.
     */
    final void downloadApk(String versionName) {
        File parentPath = new File(StoragePaths.DOWNLOAD_DIR);
        // The directory has to exist before the file check and before DownloadThread writes to
        // path.
        if (!parentPath.exists())
            parentPath.mkdirs();
        Intent intent;
        String path = StoragePaths.DOWNLOAD_DIR + File.separator + "nortavio_" + versionName + ".apk";
        if (FileUtils.exists(path)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            // The notification starts with a 0 of 100 progress bar and is marked ongoing. Posting
            // again under id 18 replaces it in place.
            downloadNotification = new Notification();
            downloadNotification.icon = android.R.drawable.stat_sys_download;
            downloadNotification.tickerText = getString(R.string.now_download_new_version);
            downloadNotification.contentView = new RemoteViews(this.getPackageName(), R.layout.notification_download);
            downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
            downloadNotification.contentView.setTextViewText(R.id.pb_text, getString(R.string.downloaded_precent));
            downloadNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(18, downloadNotification);
            new DownloadThread(this, versionName, path).start();
        }
    }
}
