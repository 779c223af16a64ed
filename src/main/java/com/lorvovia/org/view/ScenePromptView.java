/*
 * Prompt view that shows an icon, a title and an optional description inflated from a layout, all
 * configured through styled attributes. The icon can spin forever as a loading indicator: a
 * one-second linear rotation that restarts each turn, and whose cancel resets the icon to upright.
 * The loading flag lets the spin survive detach and reattach: onDetachedFromWindow saves whether
 * it was running and cancels it, and onAttachedToWindow restarts it. Setters after construction
 * change the texts, colour, icon and description visibility.
 */
package com.lorvovia.org.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovia.launchercardbase.R;

public class ScenePromptView extends FrameLayout {
    /**
     * Maps the description visibility attribute value to a View constant, so 0, 1 and 2 give
     * visible, invisible and gone.
     */
    private static final int[] visibilities = new int[]{VISIBLE, INVISIBLE, GONE};
    private ImageView icon;
    private TextView titleView;
    private TextView descriptionView;
    private ObjectAnimator rotateAnimator;
    private boolean loading;

    public ScenePromptView(@NonNull Context context) {
        this(context, null);
    }

    public ScenePromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScenePromptView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before the child views are looked up below.
        inflate(context, R.layout.smart_screen_scene_prompt, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScenePrompt);
        icon = (ImageView) findViewById(R.id.scene_prompt_icon);
        titleView = (TextView) findViewById(R.id.scene_prompt_title);
        descriptionView = (TextView) findViewById(R.id.scene_prompt_dec);

        try {
            Drawable icon = ta.getDrawable(R.styleable.ScenePrompt_ss_icon);
            if (null != icon) this.icon.setImageDrawable(icon);
            titleView.setText(ta.getString(R.styleable.ScenePrompt_ss_title));
            titleView.setTextColor(ta.getColor(R.styleable.ScenePrompt_ss_title_color, Color.DKGRAY));
            descriptionView.setText(ta.getString(R.styleable.ScenePrompt_ss_title_dec));
            // Defaults to 2, so the description is gone unless the attribute says otherwise.
            int visibility = ta.getInt(R.styleable.ScenePrompt_ss_dec_visible, 2);
            descriptionView.setVisibility(visibilities[visibility]);
            loading = ta.getBoolean(R.styleable.ScenePrompt_ss_loading_anim, false);
            rotateAnimator = ObjectAnimator.ofFloat(this.icon, View.ROTATION, 0f, 360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancelling can stop mid-turn, so the icon is reset to upright.
                    ScenePromptView.this.icon.setRotation(0);
                }
            });
            if (loading) rotateAnimator.start();
        } finally {
            // Recycled in finally so the attributes are released even if setup throws.
            ta.recycle();
        }
    }

    public final void startLoading() {
        // Does not set loading, so a spin started here survives detach only because
        // onDetachedFromWindow records that it was running.
        if (!rotateAnimator.isRunning()) rotateAnimator.start();
    }

    public final void stopLoading() {
        // Clearing the flag keeps onAttachedToWindow from restarting the spin.
        loading = false;
        if (rotateAnimator.isRunning()) rotateAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loading) startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether the spin was running before cancelling it, so the next attach can
        // restart it.
        loading = rotateAnimator.isRunning();
        if (loading) rotateAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public void setIcon(Drawable drawable) {
        if (icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public void setIcon(int resource) {
        if (icon != null) {
            icon.setImageResource(resource);
        }
    }

    public void setPromptTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setPromptTitle(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    public void setPromptTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setPromptDescription(String dec) {
        if (descriptionView != null) {
            descriptionView.setText(dec);
        }
    }

    public void setPromptDescription(int res) {
        if (descriptionView != null) {
            descriptionView.setText(res);
        }
    }

    public void setDesVisibility(int visibility) {
        // Only applies a change when the visibility actually differs.
        if (descriptionView != null && descriptionView.getVisibility() != visibility) {
            descriptionView.setVisibility(visibility);
        }
    }
}
