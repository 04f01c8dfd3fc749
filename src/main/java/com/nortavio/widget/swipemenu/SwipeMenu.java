/*
 * Ordered list of SwipeMenuItem buttons plus the Context they were made for. getMenuItems returns
 * the live list. SwipeMenuLayout keeps that order when it builds buttons and sums their widths.
 */
package com.nortavio.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a SwipeMenuListView is dragged to the left, in order from
 * left to right.
 */
public class SwipeMenu {
    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
