/*
 * Adapter decorator for SwipeMenuListView. getView wraps each row from the inner adapter in a
 * SwipeMenuLayout and gives it a freshly created menu. Every other call, including observers, ids
 * and view types, passes straight to the wrapped adapter.
 */
package com.nortavio.widget.swipemenu;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that every row view sits in a SwipeMenuLayout with the menu the
 * creator builds for it.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
    private SwipeMenuListView listView;
    private ListAdapter adapter;

    SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            // A recycled row starts closed.
            layout = (SwipeMenuLayout) convertView;
            layout.close();
            // The inner adapter gets the old content view as its convertView. View types come from
            // the inner adapter, so that view is of the row's own type.
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
        } else {
            layout = new SwipeMenuLayout(adapter.getView(position, null, parent), listView);
        }
        // A new menu is built on every getView, so the creator can vary it per call. With no
        // creator the menu is empty, and the row cannot open because its menu width is 0.
        SwipeMenu menu = new SwipeMenu(listView.getContext());
        if (listView.getMenuCreator() != null) {
            listView.getMenuCreator().create(menu);
        }
        // Storing the position lets a button click report which row of the wrapped adapter it came
        // from.
        layout.setMenu(menu, position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    /**
     * Because view types are delegated, the list recycles wrappers only among rows of the same
     * inner type.
     */
    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
