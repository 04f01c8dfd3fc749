/*
 * Lists studies page by page in an expandable list, where each group is one study and each child
 * one of its series. onActivityCreated builds the adapter, sets the date range and push alias, and
 * runs onDataRefresh 100 ms later. A refresh resets to page 1, and loadStudies asks ApiClient for
 * one page, which studyCallback uses to replace or extend studyList. onLoadMore fetches the next
 * page, guarded by the loading flag, and a search result in onActivityResult swaps in new criteria
 * and reloads from page 1. Tapping a series opens PatientImageActivity and records the study.
 */
package com.nortavio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.PatientImageActivity;
import com.nortavio.adapter.StudyAdapter;
import com.nortavio.api.ApiClient;
import com.nortavio.api.DetailCallback;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseExListFragment;
import com.nortavio.bean.SearchBen;
import com.nortavio.bean.StudyDataBen;
import com.nortavio.util.AppLogger;
import com.nortavio.util.CommonUtils;
import com.nortavio.util.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * 检查列表页面
 */
public class StudyFragment extends BaseExListFragment {

    /**
     * Backs studyAdapter; the same list object is cleared and refilled, never replaced, so the
     * adapter sees each change.
     */
    List<StudyDataBen> studyList = new ArrayList<>();
    /**
     * Criteria from the search screen; null for the default query.
     */
    private SearchBen searchBean;
    private String sortField = "create_datetime";
    private String sortOrder = "desc";
    /**
     * Date range as "start~end", or "" when a keyword or the search criteria's own dates apply.
     */
    private String dateRange = "";
    private String keyword = "";
    /**
     * Next page to request, starting at 1; studyCallback advances it after each non-empty page.
     */
    int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set by onLoadMore so that overlapping page loads are dropped; both callback outcomes clear
     * it.
     */
    boolean loading = false;
    /**
     * The host activity when it implements MainNavigator, otherwise null.
     */
    MainNavigator titleListener;
    /**
     * Set in onActivityCreated; loadStudies reads the client id from it.
     */
    SharedPreferences userPrefs;
    StudyAdapter studyAdapter;
    private String clientId;
    /**
     * 初始化查询日期
     */
    private void initDateRange() {
        SharedPreferences prefs = getActivity().getSharedPreferences("monovo_settings",
                Context.MODE_PRIVATE);
        // The stored range defaults to 30 days: 30 gives the day 30 days ago through today, and 0
        // or less gives today~today.
        int defaultRange = prefs.getInt("defaultQueryDateTime", 30);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (defaultRange > 0) {
            calendar.add(Calendar.DATE, -defaultRange);
            String startDate = sdf.format(calendar.getTime());
            // Adding the days back returns the calendar to today for the end date.
            calendar.add(Calendar.DATE, defaultRange);
            String endDate = sdf.format(calendar.getTime());
            dateRange = startDate + "~" + endDate;
        } else {
            String endDate = sdf.format(calendar.getTime());
            dateRange = endDate + "~" + endDate;
        }
    }

    /**
     * 读取服务器列表
     */
    private HistoryCallback studyCallback = new HistoryCallback() {

        @Override
        public void onMessage(String message) {
            // An expired session (code 1) ends the load as a failure does, so the spinner stops.
            onFailure(message);
        }
        @Override
        public void onSuccess(ArrayList<?> list) {
            ArrayList<StudyDataBen> studies = (ArrayList<StudyDataBen>) list;
            StudyFragment.this.updateFooter(false);
            // Page 1 replaces the list and resets the adapter. Later pages append, and an empty
            // later page shows that all is loaded.
            if (pageIndex > 1) {
                // An empty page after the first stops further paging.
                if (studies.size() == 0) {
                    StudyFragment.this.setAllLoaded(true);
                    StudyFragment.this.showFooterText();
                    StudyFragment.this.showAllLoaded();
                } else {
                    studyList.addAll(studies);
                    studyAdapter.notifyDataSetChanged();
                }
            } else {
                StudyFragment.this.setAllLoaded(false);
                studyList.clear();
                studyList.addAll(studies);
                listView.setAdapter(studyAdapter);
            }
            // The next load asks for the page after this one.
            if (studies.size() > 0)
                pageIndex++;
            // Cleared on both paths so that onLoadMore can fetch again.
            loading = false;
            refreshLayout.setRefreshing(false);
            // Only the selected tab sets the toolbar title.
            if (titleListener != null && titleListener.isTabSelected(StudyFragment.this))
                titleListener.setTitleText(studyList.size() > 0 ? "检查列表(" + studyList.size() + ")" : "检查列表");
        }

        @Override
        public void onSuccess(StringBuffer responseData) {

        }
        @Override
        public void onFailure(String message) {
            // The footer is updated only while rows exist.
            if (studyList.size() > 0)
              StudyFragment.this.updateFooter(false);
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Reloads when the response body is longer than two characters, so null, "[]" or "{}" do
     * nothing. loadStudies uses the current pageIndex and criteria, so this does not go back to
     * page 1.
     */
    DetailCallback refreshListener = new DetailCallback(){
        @Override
        public void onFailure(String message) {
            AppContext.showToast(message);
        }
        @Override
        public void onMessage(String message) {

        }
        @Override
        public void onSuccess(StringBuffer stringBuffer) {
            if (stringBuffer != null) {
                if(stringBuffer.length()>2){
                    loadStudies();
                }
            }
        }
    };
    @Override
    protected void onDataRefresh() {

        // Without a network only the spinner stops; the list and criteria stay as they are.
        if (!NetUtils.isNetworkAvailable(activity)) {
            AppContext.showToastRes(R.string.toast_can_not_access_network);
            refreshLayout.setRefreshing(false);
            return;
        }

        // Resets paging, rows and every search criterion, so a refresh always returns to the
        // default date range with no keyword.
        pageIndex = 1;
        studyList.clear();
        listView.setAdapter(studyAdapter);
        initDateRange();
        keyword = "";
        searchBean = null;

        updateFooter(false);
        hideFooterText();
        /* 加载列表 */
        loadStudies();

    }

    @Override
    protected void onLoadMore() {

        // Without a network the footer is reset and no page is requested.
        if (!NetUtils.isNetworkAvailable(activity)) {
            AppContext.showToastRes(R.string.toast_can_not_access_network);
            updateFooter(false);
            return;
        }
        if (!loading) {
            loading = true;
            /* 分页加载列表 */
            loadStudies();
        }
    }

    /**
     * 从服务器拉取检查列表数据
     */
    public void loadStudies() {
        // The client id is read again on every load, defaulting to "".
        clientId=userPrefs.getString("clientid", "");
        // Page number and page size are sent as strings, for example "1" and "20".
        ApiClient.fetchStudies("StudyFragment", searchBean,clientId, pageIndex + "", pageSize + "",
                sortField, sortOrder, dateRange, keyword, AppContext.loadUserInfo(),
                studyCallback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before any load, because loadStudies reads it; the first load is posted
        // further down.
        userPrefs=activity.getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE);
        studyAdapter = new StudyAdapter(studyList,
                activity, AppContext.loadUserInfo().getThumbsWidth(),
                AppContext.loadUserInfo().getThumbsHeight());

        listView.setAdapter(studyAdapter);
        initDateRange();
        // The push alias is the stored client id; the result code is only logged.
        JPushInterface.setAlias(activity,userPrefs.getString("clientid", ""),new TagAliasCallback(){

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                AppLogger.log("tag", "设置别名推送结果" + "code" + code );
            }
        });
        /*****************************
         * 开始加载数据
         *****************************/
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StudyFragment.this.onDataRefresh();
            }
        }, 100);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        // ExpandableListView以下写法为实现应用程序无论点击分组还是子项都可以监听
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning false leaves expand and collapse to the list view.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the viewer at the tapped series, and records the study in the history.
                Intent intent = new Intent(activity, PatientImageActivity.class);
                // The group position indexes studyList and the child position picks the series to
                // open.
                intent.putParcelableArrayListExtra("SeriesItem", studyList.get(groupPosition).getSeriesList());
                intent.putExtra("currentSeriesIndex", childPosition);
                intent.putExtra("StudyBen", studyList.get(groupPosition));
                activity.startActivity(intent);
                ApiClient.postRecordAction("StudyFragment", "add", studyList.get(groupPosition).getStudyiuid(), AppContext.loadUserInfo(), new AddStudyCallback(StudyFragment.this));
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 applies search criteria; any other code reaches only super.
        if (resultCode == 3) {
            String dr = data.getStringExtra("Search_d");
            String kw = data.getStringExtra("Search_k");
            // The criteria of the search dialogs; a quick date entry sends none.
            searchBean = data.getParcelableExtra("SearchBen");

            // A keyword is checked second, so when both a range and a keyword arrive, the keyword
            // wins and the range is cleared.
            if (!CommonUtils.isEmpty(dr)) {
                dateRange = dr;
                keyword = "";
            }
            if (!CommonUtils.isEmpty(kw)) {
                dateRange = "";
                keyword = kw;
            }
            // With neither value, the default date range is restored and the keyword cleared.
            if (CommonUtils.isEmpty(dr)&&CommonUtils.isEmpty(kw)) {
                initDateRange();
                keyword = "";
            }
            // Dates chosen in the search dialog take the place of the default range.
            if (searchBean != null && !CommonUtils.isEmpty(searchBean.getStudyDateStart() + searchBean.getStudyDateEnd()))
                dateRange = "";

            // The new criteria always reload from page 1 with the spinner shown.
            pageIndex = 1;
            refreshLayout.setRefreshing(true);
            updateFooter(false);
            hideFooterText();
            studyList.clear();
            listView.setAdapter(studyAdapter);
            loadStudies();
            // The study tab is selected so that the reloaded list is visible.
            if (titleListener != null)
                titleListener.selectStudyTab(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement MainNavigator, the cast fails, the error is logged and
        // titleListener stays null.
        try {
            titleListener = (MainNavigator) context;
        } catch (Exception e) {
            AppLogger.error("OnTitleListener", "异常");
        }

    }
    /**
     * The study time of the first study in the list, "" while the list is empty (the FAB's check).
     */
    public String getStudyDatetime() {
        return studyList.size() > 0 ? studyList.get(0).getStudydatetime() : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the title carries the row count, for example "检查列表(20)", or the plain
        // title while the list is empty.
        if (!hidden) {
            if (studyList.size() > 0) {
                if (titleListener != null)
                    titleListener.setTitleText("检查列表(" + studyList.size() + ")");
            } else {
                if (titleListener != null)
                    titleListener.setTitleText("检查列表");
            }

        }
    }

}
