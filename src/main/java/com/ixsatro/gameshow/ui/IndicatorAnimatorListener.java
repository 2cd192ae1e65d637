package com.ixsatro.gameshow.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * GamesActivity's tab indicator: once it has slid to the other tab, the screen records which side it is on.
 */
class IndicatorAnimatorListener extends AnimatorListenerAdapter {
    private final GamesActivity activity;

    IndicatorAnimatorListener(GamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isTabSwitched = !activity.isTabSwitched;
    }
}
