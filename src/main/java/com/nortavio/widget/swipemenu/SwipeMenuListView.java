/*
 * Extends ListView so each touch can become one horizontal swipe on the SwipeMenuLayout row under
 * the finger, with at most one row remembered as open across gestures. A down event, seen in
 * onInterceptTouchEvent or onTouchEvent, records the start point and row through startTouch. The
 * first move past the touch slop fixes the direction in startSwipeIfNeeded, later moves scroll the
 * row, and up or cancel lets it settle. openedView is shared state that is closed and cleared when
 * a swipe starts on another row, when a down lands while a row is open, or when a menu tap does
 * not keep it open. setAdapter wraps every adapter in SwipeMenuAdapter so rows carry menus.
 */
package com.nortavio.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide to the left to reveal buttons. The buttons of each row come from the
 * SwipeMenuCreator; a tap on one is reported to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Receives a tap on a revealed menu button.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position row position in the adapter
         * @param menu     the row's menu
         * @param index    index of the button in the menu
         * @return true keeps the menu open, false closes it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Direction of the current gesture: NONE until the slop is crossed, X for a row swipe this
     * list handles, Y for a vertical move left to normal list scrolling. startTouch resets it on
     * every down.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Read through the package-private getter below; this class never uses it directly.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Pixels the finger must travel before a direction is chosen, taken from ViewConfiguration in
     * init.
     */
    private int touchSlop;
    /**
     * Down point in list coordinates; every move is measured from here rather than from the
     * previous move, so swipe always gets the total offset.
     */
    private float downX;
    private float downY;
    private int touchState = TOUCH_STATE_NONE;
    /**
     * Row scrollX at the down event, passed to swipe with the total dx so a row that starts open
     * is moved from its open offset and does not jump back.
     */
    private int startScroll;
    /**
     * Row under the down point, or null when there is none or its menu width is zero; with null,
     * horizontal moves never start a swipe.
     */
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openedView;
    /**
     * Set when a gesture starts outside the buttons while a row is open: it only closes that row.
     */
    private boolean closingTouch;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so touchSlop is set however the view is created.
     */
    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through unwrapped so the adapter can still be cleared.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter));
    }

    /**
     * With no listener keepOpen is false and the row closes. openedView is cleared only when it is
     * this same row, so a different tracked row is left alone.
     */
    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.close();
            if (openedView == layout) {
                openedView = null;
            }
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_STATE_NONE;
        closingTouch = false;
        // pointToPosition gives an adapter position and the child index is that minus the first
        // visible position; for example position 12 with first visible 10 is child 2.
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Rows that are not SwipeMenuLayout, or whose menu has zero width, are not swipe targets.
        if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getMenuWidth() > 0) {
            touchView = (SwipeMenuLayout) child;
            startScroll = touchView.getScrollX();
        } else {
            touchView = null;
            startScroll = 0;
        }
    }

    /**
     * Decides the direction once the finger has moved past the touch slop. A horizontal move on
     * a row with a menu starts the swipe and returns true.
     */
    private boolean startSwipeIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Vertical wins ties: with dx = dy = 20 and a slop of 8 the state becomes Y. Callers only
        // enter here in NONE, so Y holds until the next down.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            touchState = TOUCH_STATE_Y;
            return false;
        }
        // Needs a strictly larger horizontal move, for example dx = -30 with dy = 5. Past the slop
        // with no touchView, the state stays NONE and later moves are tested again.
        if (touchView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            touchState = TOUCH_STATE_X;
            // Only one row may be open, so a different open row closes as this swipe begins.
            if (openedView != null && openedView != touchView) {
                openedView.close();
                openedView = null;
            }
            if (getParent() != null) {
                // Keeps ancestors such as a pager or refresh layout from taking over the rest of
                // the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The first offset is applied at once so the row follows the finger from this move on.
            touchView.swipe(startScroll, dx);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Downs on child views reach this method first, so startTouch runs even if a child
        // consumes the touch. Returning true on the move that starts a swipe sends the rest of the
        // gesture to onTouchEvent, where the state is already X.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_NONE && startSwipeIfNeeded(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When no child consumed the down it also arrives here; a second startTouch gives
                // the same values. While a row is open the whole gesture is claimed as a closing
                // touch: another row's menu closes at once, while a touch on the open row leaves
                // it open to be swiped further or closed on release.
                startTouch(ev);
                if (openedView != null) {
                    closingTouch = true;
                    if (openedView != touchView) {
                        openedView.close();
                        openedView = null;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move passes the total offset from the down point together with the start
                // scroll.
                if (touchState == TOUCH_STATE_X) {
                    touchView.swipe(startScroll, ev.getX() - downX);
                    return true;
                }
                if (touchState == TOUCH_STATE_NONE && startSwipeIfNeeded(ev)) {
                    // A closing touch never gave the list its down, so there is nothing to cancel.
                    if (!closingTouch) {
                        // The list drops its pending tap and long press on this row.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settle picks the final position, and openedView then tracks the row only if it
                // ended open. Cancel is handled like up so an interrupted swipe still settles.
                if (touchState == TOUCH_STATE_X) {
                    touchView.settle();
                    openedView = touchView.isOpen() ? touchView : null;
                    touchState = TOUCH_STATE_NONE;
                    return true;
                }
                // A closing touch that never turned into a swipe closes the open row on release,
                // wherever the finger was.
                if (closingTouch) {
                    closingTouch = false;
                    if (openedView != null) {
                        openedView.close();
                        openedView = null;
                    }
                    return true;
                }
                break;
        }
        // For the rest of a closing touch the list gets no events, so no item click or long press
        // fires from it.
        if (closingTouch) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
