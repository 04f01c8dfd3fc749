/*
 * Callback that SwipeMenuAdapter calls with an empty menu on every getView.
 */
package com.nortavio.widget.swipemenu;

/**
 * Fills the menu of one row of a SwipeMenuListView with its buttons.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
