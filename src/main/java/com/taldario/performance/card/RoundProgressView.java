/*
 * Vertical compound view that inflates view_round_progress and wraps a MeterView with a title, a
 * percent figure, two number-and-unit text pairs and a button label. The setters write straight to
 * the child views. setProgress moves the meter and the percent text together, while the animation
 * methods drive only the meter. PerformanceCardView sets the static values first and animates the
 * meter when the card becomes visible.
 */
package com.taldario.performance.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

public class RoundProgressView extends LinearLayout {

    private TextView titleView;
    private MeterView meterView;
    private TextView percentView;
    private TextView leftNumberView;
    private TextView leftUnitView;
    private TextView rightNumberView;
    private TextView rightUnitView;
    private TextView buttonView;

    ValueAnimator animator;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated into this view before the lookups; each id below must exist in the layout or
        // the setters throw NullPointerException.
        inflate(context, R.layout.view_round_progress, this);
        titleView = (TextView) findViewById(R.id.tv_performance_name);
        meterView = (MeterView) findViewById(R.id.boost_meter);
        percentView = (TextView) findViewById(R.id.tv_percent_number);
        leftNumberView = (TextView) findViewById(R.id.tv_number_left);
        leftUnitView = (TextView) findViewById(R.id.tv_unit_left);
        rightNumberView = (TextView) findViewById(R.id.tv_number_right);
        rightUnitView = (TextView) findViewById(R.id.tv_unit_right);
        buttonView = (TextView) findViewById(R.id.tv_performance_btn);
    }


    public void setPerformanceName(int stringRes) {
        titleView.setText(stringRes);
    }

    public void setProgress(float percent) {
        meterView.setMeterPercent(percent);
        // The percent is truncated to a whole number, e.g. 0.876 shows "87".
        percentView.setText(String.valueOf((int)(percent * 100)));
    }

    public void setLeftNumber(String number) {
        leftNumberView.setText(number);
    }

    public void setLeftUnit(String unit) {
        leftUnitView.setText(unit);
    }

    public void setLeftUnit(int unitStringResId) {
        leftUnitView.setText(unitStringResId);
    }

    public void setRightNumber(String text) {
        rightNumberView.setText(text);
    }

    public void setRightUnit(String unit) {
        rightUnitView.setText(unit);
    }

    public void setRightUnit(int unitStringResId) {
        rightUnitView.setText(unitStringResId);
    }

    public void setBtnName(int stringRes) {
        buttonView.setText(stringRes);
    }

    public void setBtnOnClickListener(View.OnClickListener clickListener) {
        buttonView.setOnClickListener(clickListener);
    }


    /**
     * Runs 800 ms with a decelerating curve; each frame sets the meter to the animated fraction
     * times the target, e.g. 0.5 at target 0.64 gives 0.32, and drops its gradient for rebuilding.
     */
    public synchronized void setMeterPercentWithAnimation(final float percent){
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = valueAnimator.getAnimatedFraction();
                meterView.setMeterPercent(progress * percent);
            }
        });
        animator.start();
    }

    public final synchronized void cancelAnimation() {
        if (animator != null) {
            // end() jumps to the final frame, so the meter is reset to 0 afterwards; a hidden
            // card's meter is left empty for the next fill.
            animator.end();
            animator.cancel();
            meterView.setMeterPercent(0);
            animator = null;
        }
    }

}
