/*
 * Base list screen built on an expandable list, a swipe-to-refresh layout, a floating button and a
 * tap-to-load footer, all wired in initViews from the layout that getLayoutId names. Refresh
 * gestures and the button call onDataRefresh, and footer taps and reaching the end of the list
 * call onLoadMore; both hooks are empty here. A subclass fetches data in those hooks and passes
 * each page that arrives to showPage, which updates the rows, the footer and allLoaded and returns
 * the next page number. allLoaded is shared by showPage, the footer tap and the idle-scroll check,
 * and it stops further load requests. The host activity must be a MainActivity.
 */
package com.nortavio.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavio.R;
import com.nortavio.activity.MainActivity;
import com.nortavio.bean.StudyDataBen;

import java.util.ArrayList;
import java.util.List;

public class BaseExListFragment extends Fragment implements AbsListView.OnScrollListener {

    protected ExpandableListView listView;
    protected Button emptyButton;
    protected FloatingActionButton fab;

    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    public SwipeRefreshLayout refreshLayout;


    /**
     * True only while a finger drags the list, so onScroll moves the floating button for drags but
     * not for flings.
     */
    private boolean scrolling = false;
    public FragmentActivity activity;
    /**
     * Set in onCreateView by a cast, so a host that is not a MainActivity throws
     * ClassCastException there.
     */
    public MainActivity mainActivity;


    private void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.exlv_study);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_study);
        emptyButton = (Button) view.findViewById(R.id.btn_no_data);
        fab = (FloatingActionButton) view.findViewById(R.id.fab_main);

        footerView = View.inflate(activity, R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pd_footer);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);

        // The footer is a real list row, so getCount in onScrollStateChanged counts it too.
        listView.addFooterView(footerView);

        emptyButton.setVisibility(View.GONE);
        // Passing null removes the default expand and collapse arrow from each group row.
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(this);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty string skips the refresh; a null value still refreshes.
                String studyDatetime = mainActivity.getStudyDatetime();
                if("".equals(studyDatetime)){
                    Toast.makeText(activity,"你暂没有检查记录~",Toast.LENGTH_SHORT).show();
                    return;
                }

                onDataRefresh();

            }
        });

        refreshLayout.setColorSchemeResources(R.color.blue_title, R.color.red, R.color.gray, R.color.light_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onDataRefresh();
            }
        });

        // The footer starts as "tap to load more" with its text hidden until showFooterText runs.
        updateFooter(false);
        hideFooterText();

        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once all pages are in, a tap only shows the "all loaded" text again and makes no
                // request.
                if (allLoaded) {
                    showAllLoaded();
                    return;
                }

                updateFooter(true);
                onLoadMore();
            }
        });

    }

    /**
     * Subclasses can return another layout, but it must hold every id that initViews looks up, or
     * the view casts and calls there fail.
     */
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }




    /**
     * Hides the footer contents and the FAB. showFooterText hides the empty button again but leaves
     * the FAB hidden.
     */
    public void showEmpty(String message) {
        emptyButton.setText(message);
        emptyButton.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
    }

    /**
     * Set by showPage. It blocks load-more from the footer tap and from idle scroll, and
     * showFooterText reads it to decide whether to show the spinner.
     */
    boolean allLoaded = false;

    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    protected void hideFooterText() {
        footerText.setVisibility(View.GONE);
    }

    /**
     * Changes only the footer's text and spinner; whether the text is visible is left to
     * hideFooterText and showFooterText.
     */
    public void updateFooter(boolean showProgress) {
        if (showProgress) {
            footerText.setText("正在加载数据...");
            footerProgress.setVisibility(View.VISIBLE);
        } else {
            footerText.setText("点击加载更多");
            footerProgress.setVisibility(View.GONE);
        }

    }

    public void showAllLoaded() {
        footerText.setText("已加载全部");
        footerProgress.setVisibility(View.GONE);
    }

    /**
     * Empty hook. Subclasses start the next page request here and then hand the result to
     * showPage.
     */
    protected void onLoadMore() {
    }

    /**
     * Empty hook for a full reload. Subclasses usually ask for page 1 again, which makes showPage
     * clear the list.
     */
    protected void onDataRefresh() {
    }

    /**
     * Shows the spinner only while more pages remain. showPage follows this with
     * updateFooter(false) in the normal case, which hides the spinner again.
     */
    public void showFooterText() {
        emptyButton.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        if (!allLoaded) {
            footerProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a page of studies that has arrived: page 1 replaces the rows, a later page appends
     * them. An empty list shows emptyText, an empty later page shows that all is loaded. Returns
     * the page to ask for next.
     */
    public int showPage(List<StudyDataBen> list, ArrayList<?> rows, int pageIndex,
                        BaseExpandableListAdapter adapter, String emptyText) {
        refreshLayout.setRefreshing(false);
        // Page 1 clears the old rows and resets allLoaded, so a refresh after the end was reached
        // can page forward again.
        if (pageIndex == 1) {
            list.clear();
            setAllLoaded(false);
        }
        list.addAll((ArrayList<StudyDataBen>) rows);
        adapter.notifyDataSetChanged();
        // The whole list is checked before the new rows. An empty first page shows the empty view,
        // but an empty later page keeps the rows already loaded.
        if (list.size() == 0) {
            setAllLoaded(true);
            showEmpty(emptyText);
            return pageIndex;
        }
        // Example: pageIndex 3 with 0 rows and 20 rows already shown marks all loaded and returns
        // 3. pageIndex 3 with 10 rows returns 4.
        if (rows.size() == 0) {
            setAllLoaded(true);
            showFooterText();
            showAllLoaded();
            return pageIndex;
        }
        showFooterText();
        updateFooter(false);
        return pageIndex + 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        activity = getActivity();
        // The same host object is kept under two types. The cast fails unless the host is a
        // MainActivity.
        mainActivity = (MainActivity) getActivity();

        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The first visible position at the last time the button was hidden or shown during a drag.
     */
    private int lastFirstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrolling) {
            // The first visible index went up, meaning the list moved toward later rows, so the
            // button is hidden.
            if (firstVisibleItem > lastFirstVisibleItem) {
                fab.setVisibility(View.GONE);
            } else {
                // near the top or not moving up: keep the last position unchanged
                if (view.getFirstVisiblePosition() < 3 || firstVisibleItem >= lastFirstVisibleItem) {
                    return;
                }
                fab.setVisibility(View.VISIBLE);
            }
            // Example: last 5, first 8 hides the button and stores 8. Then first 6 with at least 3
            // rows above shows it and stores 6.
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                scrolling = false;
                // The list has come to rest at least 3 rows down, and its last visible row is
                // within the final two positions (the footer included). Example: getCount 21 and
                // last visible 19 starts a load.
                if (view.getFirstVisiblePosition() >= 3 && view.getLastVisiblePosition() >= view.getCount() - 2) {
                    fab.setVisibility(View.VISIBLE);

                    if (!allLoaded) {
                        updateFooter(true);
                        onLoadMore();
                    } else {
                        showAllLoaded();
                    }
                    // 加载更多
                }
                // At rest near the top the button is always hidden. The end-of-list branch above
                // cannot run in this case.
                if (view.getFirstVisiblePosition() < 3) {
                    fab.setVisibility(View.GONE);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            case SCROLL_STATE_FLING:
                // Flings end the drag state, so onScroll ignores the movement a fling makes.
                scrolling = false;
                break;
            default:
                break;
        }

    }


}
