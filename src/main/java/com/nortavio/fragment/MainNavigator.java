package com.nortavio.fragment;

/**
 * The host of the three list tabs (MainActivity): sets the toolbar title, e.g. "检查列表(20)",
 * and goes back to the study tab.
 */
public interface MainNavigator {

    void setTitleText(String title);

    void selectStudyTab(int collectionId);
}
