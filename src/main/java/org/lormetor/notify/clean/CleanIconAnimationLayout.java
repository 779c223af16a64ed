/*
 * Drives the clean icon animation by writing rotation and scale from value animators onto views of
 * the inflated child layout: the windmill, the windmill pare and the star. Each update listener
 * cancels its own animator once this view has no parent. That cancel ends the chain early with a
 * completion report. Inside the chain, the expand and collapse stages start and stop a separate
 * star spin at fixed scale thresholds. The layout keeps no per-run reset, so the threshold flags
 * and per-listener cancel flags carry over between runs.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.lormetor.notify.clean.anim.AnimatorUtils;
import org.lormetor.notify.clean.anim.SpeedUpInterpolator;
import org.lormetor.notify.clean.anim.TensionInterpolator;
import org.lormetor.notify.clean.utils.MemoryUnitUtils;

/**
 * Plays the clean icon animation. startAnimation() runs the pulse and windmill animators together,
 * and the windmill's normal end starts shrink, while a cancel reports completion. Shrink, expand,
 * collapse and finish run as a chain: each one starts the next when it ends normally, and a cancel reports completion
 * instead of continuing. As a result onAnimationFinish can arrive more than once.
 */
public class CleanIconAnimationLayout extends FrameLayout {
    private ValueAnimator windmillRotateAnimator;
    /**
     * Set the first time the expand value passes 1, and nothing in this class clears it, so within
     * this class the star spin is started once per instance.
     */
    boolean expandStarted = false;
    /**
     * Set the first time the collapse value drops below 0.4, and likewise never cleared here, so
     * the star spin is cancelled at most once per instance.
     */
    boolean shrinkStarted = false;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Last link of the chain: its end listener reports completion with no cancel branch.
     */
    private ValueAnimator finishAnimator = null;
    private ValueAnimator starRotateAnimator = null;
    private ValueAnimator pulseAnimator = null;
    private View windmillView;

    private View gadgetView = null;
    private View windmillPareView;
    private View starView;
    /**
     * May be null; every report to it goes through a null check.
     */
    private AnimationCallback callBack = null;

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child layout must be inflated before the lookups below, because every animator
        // listener writes to the views they find.
        inflate(getContext(), R.layout.clean_icon_animation_layout, this);
        windmillView = findViewById(R.id.clean_view_windmill);
        gadgetView = findViewById(R.id.clean_view_gadget);
        windmillPareView = findViewById(R.id.clean_view_windmill_pare);
        starView = findViewById(R.id.clean_view_point_view_star);
        // The pare starts at zero scale and stays invisible until the first pulse update sets it
        // to about 1.
        windmillPareView.setScaleX(0f);
        windmillPareView.setScaleY(0f);
        // Five full turns, 0 to 1800 degrees, over 3500 ms.
        windmillRotateAnimator = AnimatorUtils.animateFloat(this, new float[]{0f, 360 * 5f});
        windmillRotateAnimator.setDuration(3500L);
        windmillRotateAnimator.setInterpolator(new SpeedUpInterpolator());
        AnimatorUtils.animateProperties(gadgetView, new PropertyValuesHolder[]{
                PropertyValuesHolder.ofFloat("alpha", 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0.4f),
                PropertyValuesHolder.ofFloat("scaleY", 0.4f)
        }).setDuration(2100);

        // The pulse grows the pare from 1 to 1.1 over 800 ms, with the interpolator's tension
        // field set to 0.6 before use.
        pulseAnimator = AnimatorUtils.animateFloat(this, new float[]{1f, 1.1f});
        pulseAnimator.setDuration(800L);
        TensionInterpolator tensionInterpolator = new TensionInterpolator();
        tensionInterpolator.tension = 0.6f;
        pulseAnimator.setInterpolator(tensionInterpolator);
        windmillRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // After the self-cancel, this frame's rotation is still applied, and the end
                // listener then takes its cancelled branch instead of starting shrink.
                if (getParent() == null) {
                    animation.cancel();
                }
                float floatValue = (Float) animation.getAnimatedValue();
                windmillView.setRotation(floatValue);
            }
        });
        windmillRotateAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept in the listener and never reset there, so after one cancel every later end of
            // this animator also reports completion instead of starting shrink.
            boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // The pare is hidden on both normal and cancelled ends.
                windmillPareView.setVisibility(View.INVISIBLE);
                // Android calls onAnimationCancel before onAnimationEnd, so the flag is already
                // set when a cancelled run reaches this check.
                if (cancelled) {
                    notifyFinished();
                } else {
                    shrinkAnimator.start();
                }
            }
        });
        // The pulse start is the only place that reports onAnimationStart to the callback.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                if (callBack != null) {
                    callBack.onAnimationStart();
                }
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
            }
        });
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    float floatValue = (Float) animation.getAnimatedValue();
                    windmillPareView.setScaleX(floatValue);
                    windmillPareView.setScaleY(floatValue);
                }
            }
        });
        // One star turn, 0 to 360 degrees, in 600 ms, started by expand and cancelled by collapse;
        // its own end reports nothing.
        starRotateAnimator = AnimatorUtils.animateFloat(starView, new float[]{0f, 360f});
        starRotateAnimator.setInterpolator(new LinearInterpolator());
        starRotateAnimator.setDuration(600L);
        starRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    float floatValue = (Float) animation.getAnimatedValue();
                    starView.setRotation(floatValue);
                }
            }
        });
        // First chained stage: scales the pare from 1 to 0 over 250 ms.
        shrinkAnimator = AnimatorUtils.animateFloat(this, new float[]{1f, 0f});
        shrinkAnimator.setDuration(250L);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator());
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    float floatValue = (Float) animation.getAnimatedValue();
                    windmillPareView.setScaleX(floatValue);
                    windmillPareView.setScaleY(floatValue);
                }
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    notifyFinished();
                } else {
                    expandAnimator.start();
                }
            }
        });
        // Grows the star from 0 to 1.5 over 300 ms, so it overshoots its normal size before
        // collapse brings it back.
        expandAnimator = AnimatorUtils.animateFloat(this, new float[]{0f, 1.5f});
        expandAnimator.setDuration(300L);
        expandAnimator.setInterpolator(new AccelerateInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float floatValue = (Float) animation.getAnimatedValue();
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    starView.setScaleX(floatValue);
                    starView.setScaleY(floatValue);
                    // With the accelerate curve t squared, 1.5 t squared reaches 1 at t of about
                    // 0.82, so the star starts spinning about 245 ms into this 300 ms stage.
                    if (floatValue > 1 && !expandStarted) {
                        expandStarted = true;
                        starRotateAnimator.start();
                    }
                }
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationStart(Animator animation) {
                // Pins the star scale to 0 at the start and 1 at the end, so each stage begins
                // from a known size even if a frame was skipped.
                starView.setScaleX(0);
                starView.setScaleY(0);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                starView.setScaleX(1);
                starView.setScaleY(1);
                if (cancelled) {
                    notifyFinished();
                } else {
                    collapseAnimator.start();
                }
            }
        });
        // Shrinks the star from 1.5 to 0 over 800 ms.
        collapseAnimator = AnimatorUtils.animateFloat(this, new float[]{1.5f, 0f});
        collapseAnimator.setDuration(800L);
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float floatValue = (Float) animation.getAnimatedValue();
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    starView.setScaleX(floatValue);
                    starView.setScaleY(floatValue);
                    // The decelerate curve is 1 - (1 - t) squared, and the value 1.5 times (1 - f)
                    // drops below 0.4 when f passes 0.733, at t of about 0.48, about 387 ms in.
                    // The spin began about 55 ms before collapse, so it is cut off about 442 ms
                    // into its 600 ms turn.
                    if (floatValue < 0.4f && !shrinkStarted) {
                        shrinkStarted = true;
                        starRotateAnimator.cancel();
                    }
                }
            }
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationStart(Animator animation) {
                starView.setScaleX(1);
                starView.setScaleY(1);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // The star ends at zero scale on both normal and cancelled ends.
                starView.setScaleX(0);
                starView.setScaleY(0);
                if (cancelled) {
                    notifyFinished();
                } else {
                    finishAnimator.start();
                }
            }
        });
        // Serves as a 500 ms pause before the completion report; its updates only check for
        // detachment.
        finishAnimator = AnimatorUtils.animateFloat(this, new float[]{0f, 1f});
        finishAnimator.setDuration(500L);
        finishAnimator.setInterpolator(new TensionInterpolator());
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    ((Float) animation.getAnimatedValue()).floatValue();
                }
            }
        });
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            // Without a cancel flag, a cancelled run still arrives here, so both paths report
            // completion.
            @Override
            public final void onAnimationEnd(Animator animation) {
                notifyFinished();
            }
        });
    }

    /**
     * Single route for every completion report; silently skipped when no callback is set.
     */
    private void notifyFinished() {
        if (callBack != null) {
            callBack.onAnimationFinish();
        }
    }

    public CleanIconAnimationLayout(Context context) {
        this(context, null);
    }

    /**
     * Pulse and windmill start on the same frame. The windmill's end, at 3500 ms, starts the
     * shrink chain.
     */
    public final void startAnimation() {
        // An uninterrupted run reports completion 5350 ms after this call: 3500 ms of windmill,
        // then 250, 300, 800 and 500 ms for the chained stages.
        pulseAnimator.start();
        windmillRotateAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller side less 5 dp. For example, with measured size 200 by 180 px and 5 dp
        // as 10 px, min(190, 170) gives 170.
        int min = Math.min(getMeasuredHeight() - MemoryUnitUtils.dpToPx(getContext(), 5f),
                getMeasuredWidth() - MemoryUnitUtils.dpToPx(getContext(), 5f));
        // Rounds an odd size down to even, for example 171 to 170. A negative odd value gives -1
        // under Java's remainder rule, so it is left as is.
        if (min % 2 == 1) {
            min--;
        }
        // Only the windmill is measured again, as an exact square, after super measured all
        // children; this frame keeps the size super gave it.
        windmillView.measure(View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY));
    }

    /**
     * Replaces any earlier callback; passing null turns reports off.
     */
    public void setCallBack(AnimationCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * onAnimationStart fires when the pulse starts. onAnimationFinish fires on every completion
     * or cancel report.
     */
    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationFinish();
    }

}
