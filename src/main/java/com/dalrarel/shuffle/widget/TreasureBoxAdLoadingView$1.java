package com.dalrarel.shuffle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The box pops in: it shows the moment its animation starts.
 */
public final class TreasureBoxAdLoadingView$1 extends AnimatorListenerAdapter {
    final TreasureBoxAdLoadingView view;

    public TreasureBoxAdLoadingView$1(TreasureBoxAdLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.boxView.setVisibility(View.VISIBLE);
        view.lidView.setVisibility(View.VISIBLE);
    }
}
