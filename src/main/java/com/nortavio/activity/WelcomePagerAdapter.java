/*
 * Reuses the views already built in WelcomeActivity.pageViews instead of creating pages, returning
 * each view as its own key.
 */
package com.nortavio.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页适配器, 每页是WelcomeActivity.pageViews中的一张图片
 */
class WelcomePagerAdapter extends PagerAdapter {
    private WelcomeActivity activity;

    WelcomePagerAdapter(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view detaches it, so it can be added again when the pager comes back to
        // that page.
        container.removeView((View) object);
    }
}
