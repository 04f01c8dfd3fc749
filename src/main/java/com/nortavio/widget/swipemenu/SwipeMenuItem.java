/*
 * Data for one swipe-menu button: a title, a background and a width fixed at construction.
 * SwipeMenuLayout reads these to build the button and to size the menu.
 */
package com.nortavio.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: a white title (also its content description) over a background. Its
 * width is 90dp.
 */
public class SwipeMenuItem {
    private String title;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        // 90dp converted to pixels and truncated, so density 1.5 gives 135px. Title and background
        // stay null until set.
        this.width = (int) (90 * context.getResources().getDisplayMetrics().density);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackgroundColor(int color) {
        this.background = new ColorDrawable(color);
    }

    public int getWidth() {
        return width;
    }
}
