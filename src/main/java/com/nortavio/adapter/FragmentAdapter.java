/*
 * Feeds a pager from a fragment list given at construction: the page count is the list size and
 * page n is the fragment at index n.
 */
package com.nortavio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment适配器
 */

public class FragmentAdapter extends FragmentPagerAdapter {
    //   适配器要显示的页面
    List<Fragment> fragments=new ArrayList<Fragment>();

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list by reference, replacing the empty list the field starts with.
        this.fragments=fragments;
    }

    //   获取要显示的页面数量
    @Override
    public int getCount() {
        return fragments.size();
    }

    //    获取指定index位置要显示的页面
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
