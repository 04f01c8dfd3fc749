/*
 * Lists the user's favourite studies as an expandable list, paging through
 * ApiClient.queryStudyList with type "fav", 20 rows per page, sorted by create_datetime
 * descending. A refresh or each re-show of the tab clears the shared studies list and asks again
 * for page 1; ListCallbackImpl receives the page. Clicking a group expands it when its series are
 * already loaded and otherwise asks fetchStudySeries for them. Clicking a series opens
 * PatientImageActivity and posts an "add" record action. A long press on a group offers cancelling
 * the favourite, and the title shows the count through MainNavigator.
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

public class CollectionFragment extends BaseExListFragment implements
		AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener
{
	/**
	 * The adapter and fetchStudySeries are given this same list object, so it is cleared in place
	 * and never replaced.
	 */
	List<StudyDataBen> studies = new ArrayList<>();
	private String sortField = "create_datetime";
    private String sortOrder = "desc";
    private String keyword = "";
    private String filterDate = "";
	StudyAdapter adapter;
	/**
	 * Starts at 1 and is reset to 1 by onDataRefresh and onHiddenChanged; it is sent as a string.
	 */
	int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * While true, onLoadMore sends no further request, so two load-more pages cannot be in flight
	 * at once.
	 */
	boolean isLoadingMore;
	private HistoryCallback listCallback = new ListCallbackImpl(this);
	private DetailCallback detailCallback = new DetailCallbackImpl(this);
	MainNavigator titleListener;
	/**
	 * Set once in onActivityCreated, so only the first showing of the tab turns on the refresh
	 * spinner.
	 */
	private boolean needsRefresh = false;

	@Override
	protected void onDataRefresh() {
		if (!NetUtils.isNetworkAvailable(activity)) {
			AppContext.showToastRes(R.string.toast_can_not_access_network);
			refreshLayout.setRefreshing(false);
		} else {
			// Without network the spinner is stopped and the current rows are kept; with network
			// everything is reset before page 1 is requested.
			pageIndex = 1;
			updateFooter(false);
			hideFooterText();
			studies.clear();
			listView.setAdapter(adapter);
			requestData();
		}
	}

	@Override
	protected void onLoadMore() {
		if (!NetUtils.isNetworkAvailable(activity)) {
			AppContext.showToastRes(R.string.toast_can_not_access_network);
			// Without network the footer is reset and no page is requested.
			updateFooter(false);
		} else {
			if (!isLoadingMore) {
				isLoadingMore = true;
				requestData();
			}
		}
	}

	public void requestData() {
		// On a fresh load this sends "fav", "1", "20", "create_datetime", "desc" and empty keyword
		// and date strings.
		ApiClient.queryStudyList("CollectionFragment",
				"fav",
				"" + pageIndex,
				"" + pageSize,
				sortField,
				sortOrder,
				keyword,
				filterDate,
				AppContext.loadUserInfo(),
				listCallback);
	}

	/**
	 * Shows the list's count in the title, e.g. "我的收藏(2)", while this tab is the selected one.
	 */
	void showCount() {
		if (titleListener != null && titleListener.isTabSelected(this)) {
			// For example, with 2 studies the title is "我的收藏(2)", and with none it is just "我的收藏".
			titleListener.setTitleText(studies.size() > 0 ? "我的收藏(" + studies.size() + ")" : "我的收藏");
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here and bound to the shared studies list, with thumbnail sizes
		// from the stored user info.
		adapter = new StudyAdapter(studies, activity, AppContext.loadUserInfo().getThumbsWidth(), AppContext.loadUserInfo().getThumbsHeight());
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
		emptyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_collection_tishi, 0, 0);
		needsRefresh = true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the host does not implement MainNavigator, the error is logged and titleListener
			// stays null, so no title updates happen.
			titleListener = (MainNavigator) context;
		} catch (Exception e) {

			AppLogger.error("OnTitleListener", "异常");
		}
	}

	//子目录点击事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
	                            int groupPosition, int childPosition,
	                            long id) {
		Intent intent = new Intent();
		intent.setClass(activity, PatientImageActivity.class);
		//将系列以Parcelable方式传递，需要给ArrayList设置泛型参数
		intent.putParcelableArrayListExtra("SeriesItem", studies.get(groupPosition).getSeriesList());
		//传递childPosition参数，将其在解析页面的currentSeriesIndex中继续传递
		intent.putExtra("currentSeriesIndex", childPosition);
		// This extra is parcelled, so the receiving activity gets only the eight fields
		// StudyDataBen writes.
		intent.putExtra("StudyBen", studies.get(groupPosition));
		//开始跳转Activity，这样就把活动参数全部加载到了PatientImageActivity中
		activity.startActivity(intent);
		// The record action is posted after the activity has been started, and its result goes to
		// AddFavoriteCallback.
		ApiClient.postRecordAction("CollectionFragment",
				"add",
				studies.get(groupPosition).getStudyiuid(),
				AppContext.loadUserInfo(),
				new AddFavoriteCallback(this));
		return true;
	}

	//收藏界面的学像层点击设置
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
	                            int groupPosition, long id) {
		/**
		 * 切换折叠和展开状态时，所有其它列表将自动折叠，只展开被点击的列表
		 */
		// 折叠所有列表
		for (int i = 0; i < studies.size(); i++) {
			if (groupPosition != i) {
				parent.collapseGroup(i);
			}
		}
		// 点击项目是否有序列List
		if (studies.get(groupPosition).getSeriesList() != null
				&& studies.get(groupPosition).getSeriesList().size() > 0) {
			// 打开或关闭状态
			if (parent.isGroupExpanded(groupPosition)) {
				parent.collapseGroup(groupPosition);
				parent.setSelectedGroup(groupPosition);
			}
			else {
				parent.expandGroup(groupPosition);
				parent.setSelectedGroup(groupPosition);
			}
		}
		else {//点击的项目学像组的序列不存在
			// With no series loaded yet, the group position, list, view and adapter are handed to
			// fetchStudySeries together with detailCallback.
			ApiClient.fetchStudySeries("CollectionFragment",
					studies.get(groupPosition).getPatientid(),
					studies.get(groupPosition).getStudyiuid(),
					AppContext.loadUserInfo(),
					groupPosition,
					studies,
					parent,
					adapter,
					detailCallback);
		}
		// Returning true stops the list's own expand and collapse, so only the code above decides.
		return true;
	}

	/**
	 * 当隐藏或显示Fragment时调用
	 *
	 * @param hidden <ul>
	 *               <li><code>true</code> 隐藏
	 *               <li><code>false</code> 显示
	 *               </ul>
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (needsRefresh) {
				needsRefresh = false;
				refreshLayout.setRefreshing(true);
			}
			// Every re-show reloads from page 1, flagged or not, and empties the adapter at once.
			pageIndex = 1;
			studies.clear();
			adapter.notifyDataSetChanged();
			requestData();
			if (titleListener != null) {
				// The list was just cleared, so this shows the bare title; ListCallbackImpl sets the
				// count once the page has arrived.
				if (studies != null && studies.size() > 0) {
					titleListener.setTitleText("我的收藏(" + studies.size() + ")");
				} else {
					titleListener.setTitleText("我的收藏");
				}
			}
		}
	}
	//收藏长按取消收藏弹出列表
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final int groupPosition;
		// 取得绑定的项目
		long pos = ((ExpandableListView) parent).getExpandableListPosition(position);
		int itemType = ExpandableListView.getPackedPositionType(id);
		// 判断是点击了“组”还是“项目”
		if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			groupPosition = ExpandableListView.getPackedPositionGroup(pos);
		} else {
			return true;
		}
		View dialogView = View.inflate(activity, R.layout.dialog_seledate, null);//列表总布局
		ListView listView = (ListView) dialogView.findViewById(R.id.lv_seledate);
		List<String> list = new ArrayList<>();
		// The dialog offers a single option, cancelling the favourite.
		list.add("取消收藏");
		OptionListAdapter dialogAdapter = new OptionListAdapter(activity, list);
		listView.setAdapter(dialogAdapter);
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);

		builder.setTitle(R.string.app_name);
		builder.setView(dialogView);
		builder.create().show();
		// The click listener is attached after the dialog is shown and receives the group position
		// and the builder.
		listView.setOnItemClickListener(new CancelCollectionListener(this,groupPosition,builder));
		return true;
	}
}
