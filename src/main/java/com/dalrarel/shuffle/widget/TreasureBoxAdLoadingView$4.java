package com.dalrarel.shuffle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The whole animation stopped (it only ends when cancelled): the view is no longer animating.
 */
public final class TreasureBoxAdLoadingView$4 extends AnimatorListenerAdapter {
    final TreasureBoxAdLoadingView view;

    public TreasureBoxAdLoadingView$4(TreasureBoxAdLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
    }
}
