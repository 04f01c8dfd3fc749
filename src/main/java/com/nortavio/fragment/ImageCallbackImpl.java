/*
 * Keeps IpdViewerFragment's shared state in step with the pane last touched: activePane, read by
 * the layout and go-to-page dialogs, the marked thumbnail in seriesList, and maxLocation.
 */
package com.nortavio.fragment;

/**
 * The pane that reports itself becomes the active one (framed); the series strip marks its series
 * and the location dialog offers its pages.
 */
class ImageCallbackImpl implements ImageCallback {
    private IpdViewerFragment fragment;

    ImageCallbackImpl(IpdViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setFragmentId(int fragmentId) {
        // The upper pane also reports itself while the screen opens; then no pane is made active
        // and the user picks one.
        if (!fragment.isResumed()) {
            return;
        }
        fragment.activePane = fragmentId;
        // A pane without a view yet, or whose view is gone, is skipped; the id still becomes
        // activePane.
        if (fragment.leftFragment != null && fragment.leftFragment.getView() != null) {
            fragment.leftFragment.setHighlight(fragmentId == 1);
        }
        if (fragment.rightFragment != null && fragment.rightFragment.getView() != null) {
            fragment.rightFragment.setHighlight(fragmentId == 2);
        }
    }

    @Override
    public void setSeriesIndex(int seriesIndex) {
        // -1: the pane shows no series
        if (seriesIndex < 0 || seriesIndex == fragment.selectedIndex) {
            return;
        }
        // The old row is cleared before the new one is set, so one thumbnail stays marked; e.g.
        // going from 2 to 5 redraws rows 2 and 5.
        fragment.seriesList.get(fragment.selectedIndex).setSelect(false);
        fragment.thumbAdapter.notifyItemChanged(fragment.selectedIndex);
        fragment.seriesList.get(seriesIndex).setSelect(true);
        fragment.thumbAdapter.notifyItemChanged(seriesIndex);
        fragment.selectedIndex = seriesIndex;
    }

    @Override
    public void setPageCount(int pageCount) {
        // LocationOkListener accepts page numbers from 1 up to this value.
        fragment.maxLocation = pageCount;
    }
}
