/*
 * Makes the progress bar's flyStar view visible when its animator starts; the other callbacks do
 * nothing, so the view stays visible after the animation ends or is cancelled.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.Animator;
import android.view.View;

final class FlyStarListener implements Animator.AnimatorListener {

    final BrowserProgressBar bar;

    FlyStarListener(BrowserProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (bar.flyStar != null) {
            bar.flyStar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

}
