package com.dalrarel.shuffle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The open box floats: the floating sparkle shows with the endless loop.
 */
public final class TreasureBoxAdLoadingView$3 extends AnimatorListenerAdapter {
    final TreasureBoxAdLoadingView view;

    public TreasureBoxAdLoadingView$3(TreasureBoxAdLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.floatingView.setVisibility(View.VISIBLE);
    }
}
