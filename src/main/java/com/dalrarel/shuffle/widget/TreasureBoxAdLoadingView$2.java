package com.dalrarel.shuffle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The lid has shaken: the treasure under it shows as it opens.
 */
public final class TreasureBoxAdLoadingView$2 extends AnimatorListenerAdapter {
    final TreasureBoxAdLoadingView view;

    public TreasureBoxAdLoadingView$2(TreasureBoxAdLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.treasureView.setVisibility(View.VISIBLE);
    }
}
