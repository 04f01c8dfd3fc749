/*
 * Lets the list tabs change the toolbar title and the selected tab without knowing the host's
 * class.
 */
package com.nortavio.fragment;

import android.support.v4.app.Fragment;

/**
 * The host of the three list tabs (MainActivity): sets the toolbar title, e.g. "检查列表(20)",
 * and goes back to the study tab.
 */
public interface MainNavigator {

    void setTitleText(String title);

    void selectStudyTab(int collectionId);

    /** Whether tab is the pager's selected page, from the moment it is chosen, before the pager settles. */
    boolean isTabSelected(Fragment tab);
}
