package com.nortavio.widget.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a SwipeMenu: a title (also its content description) over a background, with an
 * optional icon above the title. Width is in pixels (90dp unless set), title size in sp.
 */
public class SwipeMenuItem {
    private Context context;
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor = Color.WHITE;
    private int titleSize = 16;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
        this.width = (int) (90 * context.getResources().getDisplayMetrics().density);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        this.icon = ContextCompat.getDrawable(context, resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackgroundColor(int color) {
        this.background = new ColorDrawable(color);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
