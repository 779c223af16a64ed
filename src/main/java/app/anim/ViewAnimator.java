package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades a view between two alphas; a view faded out ends up gone.
 */
public final class ViewAnimator {

    public static void animateAlpha(final View view, final boolean show, long duration, float from, float to) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(from);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(to).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
