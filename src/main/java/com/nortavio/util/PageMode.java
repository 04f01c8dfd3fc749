/*
 * Shared autoplay for one viewer window at a time. play stops any earlier run, ticks the check box
 * and shows the speed bar. It then posts a Runnable to the main looper that moves one page per
 * tick, through the ViewPager or by loading the next url into the ImageView. stop removes that
 * Runnable, fades the page label and resets the controls; value tells callers which window is
 * playing.
 */
package com.nortavio.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 影像播放 (单例): 在主线程上按速度条的间隔逐页显示一个窗口的序列
 */
public enum PageMode {
    VIEWERIMAGE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int value = 0;                  // 正在播放的窗口 fragmentId, 0: 没有
    private Runnable task;
    private AppCompatCheckBox checkBox;
    private AppCompatSeekBar seekBar;
    private AppCompatTextView indexText;
    private AnimationSet animation;

    public int getValue() {
        return value;
    }

    /**
     * urls 为 null 时 ViewPager 循环翻页; 否则把带当前调整参数的各页从下一页起显示到最后一页
     */
    public void play(final FragmentActivity activity, int fragmentId, final ArrayList<String> urls, AppCompatCheckBox checkBox,
                     final ImageView imageView, AppCompatSeekBar seekBar, final AppCompatTextView indexText,
                     final AnimationSet animation, final ViewPager viewPager, final int currentPage, final int pageCount) {
        // Stopping first means a second play never leaves two tasks posted.
        stop();
        this.value = fragmentId;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
        this.indexText = indexText;
        this.animation = animation;
        checkBox.setChecked(true);
        seekBar.setVisibility(View.VISIBLE);
        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        task = new Runnable() {
            // page starts at currentPage and the first tick waits one delay, so the page already
            // shown stays up for one interval.
            int page = currentPage;

            @Override
            public void run() {
                if (activity.isFinishing()) {
                    stop();
                    return;
                }
                // pageCount must be at least 1 because it is the modulus. With urls null the count
                // wraps, for example from 4 of 5 back to 0.
                page = (page + 1) % pageCount;
                if (urls == null) {
                    // onPageSelected updates the page label
                    viewPager.setCurrentItem(page, false);
                } else {
                    ImageLoader.getInstance().displayImage(urls.get(page), imageView, options);
                    indexText.setText((page + 1) + "/" + pageCount);
                }
                // the page label stays shown while playing and fades when play stops
                indexText.clearAnimation();
                indexText.setVisibility(View.VISIBLE);
                // With urls the run ends at the last page: currentPage 2 of 5 shows indices 3 and
                // 4 ("4/5", "5/5") and then stops.
                if (urls != null && page == pageCount - 1) {
                    stop();
                    return;
                }
                handler.postDelayed(this, delay());
            }
        };
        handler.postDelayed(task, delay());
    }

    // 速度条越靠右越快: 1000ms 到 100ms 一页
    private long delay() {
        // 900L forces long arithmetic, and Math.max avoids dividing by a zero max. For example,
        // progress 50 of 100 gives 1000 - 450 = 550ms.
        return 1000 - 900L * seekBar.getProgress() / Math.max(seekBar.getMax(), 1);
    }

    public void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
            // seekBar and indexText are kept after stop, so reset can still set the speed.
            indexText.startAnimation(animation);
        }
        value = 0;
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
        if (checkBox != null) {
            checkBox.setChecked(false);
            checkBox = null;
        }
    }

    // 播放速度恢复为中速
    public void reset() {
        if (seekBar != null) {
            seekBar.setProgress(seekBar.getMax() / 2);
        }
    }
}
