/*
 * Declares the three reports a viewer pane makes to its host; ImageCallbackImpl is the host side,
 * working on IpdViewerFragment.
 */
package com.nortavio.fragment;

/**
 * A pane (ViewerImageFragment) tells its host which pane it is (1 upper/left, 2 lower/right),
 * which series it shows and how many pages it has.
 */
public interface ImageCallback {

    void setFragmentId(int fragmentId);

    void setSeriesIndex(int seriesIndex);

    void setPageCount(int pageCount);
}
