/*
 * Shows the history of studies as an expandable list, filled page by page through
 * ApiClient.queryStudyList with the sort settings and page counters held here. Pull to refresh and
 * showing the tab both restart from page 1 with an emptied list. Load more reuses the current page
 * counter and is guarded by the loading flag. A group opens to its series, which are fetched on
 * the first tap; tapping a series opens PatientImageActivity and posts an add action for that
 * study. A host that implements MainNavigator gets the title with the item count.
 */
package com.nortavio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.PatientImageActivity;
import com.nortavio.adapter.OptionListAdapter;
import com.nortavio.adapter.StudyAdapter;
import com.nortavio.api.ApiClient;
import com.nortavio.api.DetailCallback;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseExListFragment;
import com.nortavio.bean.StudyDataBen;
import com.nortavio.util.AppLogger;
import com.nortavio.util.NetUtils;
import com.nortavio.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标界面：历史记录界面
 */
public class RecordFragment extends BaseExListFragment
        implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Cleared in place and never reassigned, because studyAdapter and fetchStudySeries are given
     * this same list.
     */
    List<StudyDataBen> studyList = new ArrayList<>();

    StudyAdapter studyAdapter;

    MainNavigator titleListener;

    private String sortField = "create_datetime";    //排序字段

    private String sortOrder = "desc";                //排序方式

    private String filterName = "";                 //筛选条件

    private String filterDate = "";                 //筛选日期

    /**
     * Reset to 1 on refresh and whenever the tab is shown; it is not advanced anywhere in this
     * class.
     */
    int pageIndex = 1;                               //请求页数(默认从第一页开始)

    private int pageSize = 20;                        //每页显示条目数(默认每页 20 条)

    private boolean pendingRefresh = false;           //显示时是否进入刷新状态

    /**
     * onLoadMore sets it; while it is true, further load-more calls send nothing.
     */
    boolean loading = false;                          //列表加载状态

    private HistoryCallback queryCallback = new HistoryCallbackImpl(this);

    private DetailCallback studyStatusCallback = new StudyFetchCallbackImpl(this);

    @Override
    protected void onDataRefresh() {
        // Setting the adapter again after the clear redraws an empty list before the first page
        // arrives. When offline, the spinner stops at once.
        if (NetUtils.isNetworkAvailable(activity)) {
            pageIndex = 1;
            updateFooter(false);
            hideFooterText();
            studyList.clear();
            listView.setAdapter(studyAdapter);
            requestHistory();
        } else {
            AppContext.showToastRes(R.string.toast_can_not_access_network);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onLoadMore() {
        // When offline, the footer is updated with false and no request is made.
        if (NetUtils.isNetworkAvailable(activity)) {
            if (!loading) {
                loading = true;
                requestHistory();
            }
        } else {
            AppContext.showToastRes(R.string.toast_can_not_access_network);
            updateFooter(false);
        }
    }

    /**
     * 请求历史病例
     */
    public void requestHistory() {
        // Page and size are sent as strings, for example "1" and "20"; user info is loaded again
        // on each call.
        ApiClient.queryStudyList("RecordFragment", "history", pageIndex + "",
                pageSize + "", sortField, sortOrder, filterName, filterDate, AppContext.loadUserInfo(), queryCallback);
    }

    /**
     * Shows the list's count in the title, e.g. "历史记录(3)", while this tab is the selected one.
     */
    void showCount() {
        // Nothing changes while another tab is selected, and an empty list shows the bare title.
        if (titleListener != null && titleListener.isTabSelected(this)) {
            titleListener.setTitleText(studyList.size() > 0 ? "历史记录(" + studyList.size() + ")" : "历史记录");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The thumbnail size comes from the stored user info, which is loaded twice here.
        studyAdapter = new StudyAdapter(studyList, activity, AppContext.loadUserInfo().getThumbsWidth(), AppContext.loadUserInfo().getThumbsHeight());
        listView.setAdapter(studyAdapter);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        emptyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_record_tishi, 0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement MainNavigator only gets a log entry; titleListener stays
        // null and is checked before use.
        try {
            titleListener = (MainNavigator) context;
        } catch (Exception e) {
            AppLogger.error("OnTitleListener", "异常");
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Opens the image screen at the tapped series, then posts an add record action for that
        // study; returning true marks the click as handled.
        Intent intent = new Intent();
        intent.setClass(activity, PatientImageActivity.class);
        intent.putParcelableArrayListExtra("SeriesItem", studyList.get(groupPosition).getSeriesList());
        intent.putExtra("currentSeriesIndex", childPosition);
        intent.putExtra("StudyBen", studyList.get(groupPosition));
        activity.startActivity(intent);
        ApiClient.postRecordAction("RecordFragment", "add", studyList.get(groupPosition).getStudyiuid(), AppContext.loadUserInfo(), new AddStudyCallback(this));
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Collapses every other group, so at most one group stays open.
        for (int i = 0; i < studyList.size(); i++) {
            if (groupPosition != i) {
                parent.collapseGroup(i);
            }
        }
        // When series are already loaded, the tap toggles the group and selects it. When none are
        // loaded, the request gets the position, list, view and adapter to work with. Returning
        // true stops the list's own expand handling.
        if (studyList.get(groupPosition).getSeriesList() != null && studyList.get(groupPosition).getSeriesList().size() > 0) {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
                parent.setSelectedGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
                parent.setSelectedGroup(groupPosition);
            }
        } else {
            ApiClient.fetchStudySeries("RecordFragment", studyList.get(groupPosition).getPatientid(), studyList.get(groupPosition).getStudyiuid(), AppContext.loadUserInfo(), groupPosition, studyList, parent, studyAdapter, studyStatusCallback);
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown, the list restarts from page 1; pendingRefresh adds the
        // spinner for that one showing only.
        if (!hidden) {
            if (pendingRefresh) {
                pendingRefresh = false;
                refreshLayout.setRefreshing(true);
            }
            pageIndex = 1;
            studyList.clear();
            studyAdapter.notifyDataSetChanged();
            requestHistory();
            // The list was just cleared, so this shows the bare title; HistoryCallbackImpl sets
            // the count once the page has arrived.
            if (titleListener != null) {
                if (studyList != null && studyList.size() > 0) {
                    titleListener.setTitleText("历史记录(" + studyList.size() + ")");
                } else {
                    titleListener.setTitleText("历史记录");
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only group rows react, and the flat position is converted to a packed position to get
        // the group index. Long presses on child rows are consumed too, since the method always
        // returns true.
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            ExpandableListView eListView = (ExpandableListView) parent;
            long expandablePos = eListView.getExpandableListPosition(position);
            final int groupPosition = ExpandableListView.getPackedPositionGroup(expandablePos);
            //弹出一个对话框
            final View popView = View.inflate(activity, R.layout.dialog_seledate, null);
            ListView seleListView = (ListView) popView.findViewById(R.id.lv_seledate);
            //弹出窗体包含两个选项，分别为“添加到收藏”和“删除该条记录”
            List<String> stringList = new ArrayList<>();
            stringList.add("添加到收藏");
            stringList.add("删除该条记录");
            seleListView.setAdapter(new OptionListAdapter(activity, stringList));
            final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
            dialog.setTitle(R.string.app_name);
            dialog.setView(popView);
            dialog.create().show();
            // The item listener is attached after the dialog is shown, and it receives the group
            // index and the dialog.
            seleListView.setOnItemClickListener(new PatientDeleteListener(this, groupPosition, dialog));

        }

        return true;
    }
}
