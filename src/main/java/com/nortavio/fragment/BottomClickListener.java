/*
 * Moves the viewer's pager one page forward when the lower arrow is tapped.
 */
package com.nortavio.fragment;

import android.view.View;

/**
 * The lower arrow: next page.
 */
class BottomClickListener implements View.OnClickListener {
    private ViewerImageFragment fragment;

    BottomClickListener(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // While checkNotAllowed is true, the tap is ignored.
        if (fragment.checkNotAllowed()) return;
        // the ViewPager stays on the last page
        fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1);
    }
}
