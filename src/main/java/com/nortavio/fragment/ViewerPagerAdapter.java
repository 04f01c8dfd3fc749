/*
 * Supplies the pages of one pane's ViewPager: each page is a newly inflated item_viewer_page view
 * whose image view gets the pane's touch listener and starts loading its url. The page the pager
 * makes primary becomes fragment.contentView, which ViewerGestureHandler and FullSizeLoadListener
 * depend on.
 */
package com.nortavio.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortavio.R;

import java.util.ArrayList;

/**
 * One page per url of the series; the page shown is the pane's contentView.
 */
class ViewerPagerAdapter extends PagerAdapter {
    private ViewerImageFragment fragment;
    private FragmentActivity activity;
    /**
     * The list is held by reference, so getCount reads its current size.
     */
    private ArrayList<String> pageUrls;
    private View.OnTouchListener touchListener;

    ViewerPagerAdapter(ViewerImageFragment fragment, FragmentActivity activity, ArrayList<String> pageUrls,
                       View.OnTouchListener touchListener) {
        this.fragment = fragment;
        this.activity = activity;
        this.pageUrls = pageUrls;
        this.touchListener = touchListener;
    }

    @Override
    public int getCount() {
        return pageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_viewer_page, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_vp);
        imageView.setOnTouchListener(touchListener);
        // The load is started with null as the bar.
        fragment.loadImageWithBar(imageView, null, pageUrls.get(position));
        // The view must be added to the container before it is returned, because PagerAdapter
        // leaves adding and removing views to the adapter.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this whenever the current page changes, so contentView follows the page
        // in view and gestures and the magnifier act on the visible page.
        fragment.contentView = (View) object;
    }
}
