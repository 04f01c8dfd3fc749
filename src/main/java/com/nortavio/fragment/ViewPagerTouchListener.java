/*
 * Same routing as GestureTouchListener but for the ViewPager itself: touch-down saves the pane's
 * state, and in DEFAULT mode false is returned so the pager's own paging runs.
 */
package com.nortavio.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.nortavio.activity.PatientImageActivity;
import com.nortavio.util.ImageMode;

/**
 * Touches on the pane's ViewPager: a touch makes this pane the active one; with a tool mode on the
 * drag adjusts the image instead of turning the page.
 */
class ViewPagerTouchListener implements View.OnTouchListener {
    private ViewerImageFragment fragment;

    ViewPagerTouchListener(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fragment.saveState();
        }
        ImageMode mode = ((PatientImageActivity) fragment.getActivity()).getImageMode();
        // The && short-circuits, so the gesture handler never sees DEFAULT-mode events; unlike
        // GestureTouchListener, no parent is told to stop intercepting.
        return mode != ImageMode.DEFAULT && fragment.gestureHandler.onTouch(mode, event);
    }
}
