/*
 * Ties the visibility of the pane's indexText to one run of a fade animation: the label shows from
 * the start, hides at the end, and repeats are ignored.
 */
package com.nortavio.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * The page label shows when a page is turned and is hidden when its fade ends.
 */
class FadeAnimationListener implements Animation.AnimationListener {
    private ViewerImageFragment fragment;

    FadeAnimationListener(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.indexText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the label's space in the layout, so nothing shifts when
        // it hides.
        fragment.indexText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
