/*
 * Turns the pane back one page when its upper arrow is tapped, unless checkNotAllowed returns
 * true.
 */
package com.nortavio.fragment;

import android.view.View;

/**
 * The upper arrow: previous page.
 */
class TopClickListener implements View.OnClickListener {
    private ViewerImageFragment fragment;

    TopClickListener(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.checkNotAllowed()) return;
        // the ViewPager stays on the first page
        fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() - 1);
    }
}
