/*
 * Keeps the dot indicators and the start button in step with the selected page. dotViews must hold
 * one dot per page, because its length is taken as the page count.
 */
package com.nortavio.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortavio.R;

/**
 * 滑动时改变小圆点, 最后一页显示开始按钮
 */
class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    private WelcomeActivity activity;

    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset on each change, so exactly one shows the pressed image.
        for (int i = 0; i < activity.dotViews.length; i++) {
            if (i == position) {
                activity.dotViews[i].setBackgroundResource(R.mipmap.ic_page_pressed);
            } else {
                activity.dotViews[i].setBackgroundResource(R.mipmap.ic_page_normal);
            }
        }
        // With 4 dots, for example, the button shows only at position 3. INVISIBLE keeps the
        // button's space, so the layout does not shift.
        if (position == activity.dotViews.length - 1) {
            activity.goButton.setVisibility(View.VISIBLE);
        } else {
            activity.goButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
