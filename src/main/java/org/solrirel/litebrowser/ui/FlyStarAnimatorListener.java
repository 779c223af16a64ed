/*
 * Listens to the star's slide animator so the star view turns VISIBLE each time the slide starts,
 * skipping when flyStar is null; the repeat, end and cancel callbacks do nothing.
 */
package org.solrirel.litebrowser.ui;

import android.animation.Animator;
import android.view.View;

final class FlyStarAnimatorListener implements Animator.AnimatorListener {
    final BrowserProgressBar bar;

    FlyStarAnimatorListener(BrowserProgressBar browserProgressBar) {
        this.bar = browserProgressBar;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.bar.flyStar != null) {
            this.bar.flyStar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
