/*
 * Routes each touch on a page's image view: every touch-down first saves the pane's state through
 * saveState, then the activity's current ImageMode decides whether ViewerGestureHandler consumes
 * the event.
 */
package com.nortavio.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.nortavio.activity.PatientImageActivity;
import com.nortavio.util.ImageMode;

/**
 * Touches on a page image: the pane becomes active. With a tool mode on the drag goes to
 * ViewerGestureHandler; in DEFAULT mode the ViewPager takes the touch and turns pages.
 */
class GestureTouchListener implements View.OnTouchListener {
    private ViewerImageFragment fragment;

    GestureTouchListener(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fragment.saveState();
        }
        // The host activity must be a PatientImageActivity, or this cast throws
        // ClassCastException.
        ImageMode mode = ((PatientImageActivity) fragment.getActivity()).getImageMode();
        if (mode == ImageMode.DEFAULT) {
            return false;
        }
        boolean used = fragment.gestureHandler.onTouch(mode, event);
        // The parent is asked only on the down of a used gesture; Android clears that request
        // again at the next down, so each new gesture decides afresh.
        if (used && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // keep the ViewPager from taking the drag as a page turn
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return used;
    }
}
