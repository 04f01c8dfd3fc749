/*
 * Row container that places the content view at full row width and the menu's button strip just
 * beyond its right edge, hidden until the row scrolls. scrollX runs from 0 (closed) to
 * getMenuWidth (open). swipe follows the finger within that range, and settle snaps to either end.
 * Button clicks go back to the list with this row and the button's index.
 */
package com.nortavio.widget.swipemenu;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's row view at full width with the menu buttons
 * laid out just right of it. Dragging scrolls the whole row, which slides the buttons into view.
 */
public class SwipeMenuLayout extends ViewGroup {
    private SwipeMenuListView listView;
    private View contentView;
    private LinearLayout menuView;
    private SwipeMenu menu;
    private int position;

    SwipeMenuLayout(View contentView, SwipeMenuListView listView) {
        super(listView.getContext());
        this.listView = listView;
        this.contentView = contentView;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view != contentView) {
            removeView(contentView);
            contentView = view;
            // Inserting at index 0 keeps the child order as content then menu, as the constructor
            // set it.
            addView(view, 0);
        }
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    /**
     * Position of this row in the list's own adapter.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Rebuilds the buttons: one TextView per item, its text and content description the item's
     * title, so a button can be found by its title.
     */
    void setMenu(SwipeMenu menu, int position) {
        this.menu = menu;
        this.position = position;
        // Old buttons are removed first, so a recycled row never keeps another row's buttons.
        menuView.removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // The index is copied into a final local for the click listener, so each button
            // reports its own place in the menu.
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setContentDescription(item.getTitle());
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            ViewCompat.setBackground(button, item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button);
        }
    }

    public int getMenuWidth() {
        int width = 0;
        if (menu != null) {
            for (SwipeMenuItem item : menu.getMenuItems()) {
                // Widths come from the items rather than the measured buttons, so this works
                // before layout; a null menu gives 0.
                width += item.getWidth();
            }
        }
        return width;
    }

    /**
     * Scrolls to startScroll minus the finger's horizontal distance, kept within the menu.
     */
    void swipe(int startScroll, float dx) {
        // Example: startScroll 0, a 270px menu and a finger moved 100px left (dx -100) give x 100.
        // A move to the right gives a negative x, which is clamped to 0.
        int x = (int) (startScroll - dx);
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /**
     * After a drag: opens fully when more than half of the menu shows, otherwise closes.
     */
    void settle() {
        // With a 270px menu the halfway point is 135 after int division, so a release at 135
        // closes and one at 136 opens.
        if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    public boolean isOpen() {
        // Any partial scroll counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // The menu starts at x = width, outside the row's bounds, and only comes into view through
        // scrolling.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }
}
