/*
 * Drives the press animation for an IAnimationView. When the view becomes pressed, its
 * pressAttention is set to 0.9 and an animator from 0.9 through 1.1 to 1 is prepared but not
 * started; on release that animator is started. onPreViewDraw scales the canvas by the current
 * value around the view's press pivot. The animator field is shared between these calls and
 * cleared when the animation ends, and targetView remembers the last pressed view so a reset can
 * return it to 1.
 */
package org.uma.graphics.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

/**
 * 处理View被按下的效果
 */
public class PressAnimationViewStateChanger implements IAnimationViewStateChanger
{
	private static final TimeInterpolator pressInterpolator = new DecelerateInterpolator();
	/**
	 * 缩放动画时间
	 */
	private final int duration;
	private ValueAnimator animator;
	private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter()
	{

		@Override
		public final void onAnimationEnd(Animator animator)
		{
			super.onAnimationEnd(animator);
			// Clearing the field on end means a later release finds no animator and starts
			// nothing.
			PressAnimationViewStateChanger.this.animator = null;
		}
	};
	/**
	 * Held weakly so a remembered view is not kept alive by this changer.
	 */
	private WeakReference<IAnimationView> targetView;

	public PressAnimationViewStateChanger(int duration)
	{
		this.duration = duration;
	}

	public PressAnimationViewStateChanger()
	{
		this(100);
	}

	@Override
	public int onAfterViewDraw(IAnimationView animationView, Canvas canvas)
	{
		return 0;
	}

	@Override
	public int onPreViewDraw(IAnimationView animationView, Canvas canvas)
	{
		// 处理View按下的缩放效果
		float pressAttention = animationView.getPressAttention();
		// Scaling is skipped at exactly 1 and at zero or below. The -1 return then signals that
		// nothing was saved and nothing must be restored.
		if (pressAttention > 0 && Float.compare(pressAttention, 1f) != 0)
		{
			int count = canvas.save();
			canvas.scale(pressAttention, pressAttention, animationView.getPressPivotX(), animationView.getPressPivotY());
			return count;
		}
		else return -1;
	}

	private void resetPressAnimation()
	{
		// Cancelling ends the old animation before the previous target is returned to full size.
		if (animator != null) animator.cancel();
		IAnimationView iAnimationView = targetView == null ? null : targetView.get();
		if (iAnimationView != null) iAnimationView.setPressAttention(1);
		animator = null;
	}


	@Override
	public void cancelCurrentStateAnimation(IAnimationView animationView)
	{
		resetPressAnimation();
		// The given view is reset too, since it may not be the remembered target.
		animationView.setPressAttention(1f);
	}

	@Override
	public void onDrawableStateChange(IAnimationView animationView)
	{
		// 处理效果 开始
		if (animationView.isPressed())
		{ // 准备按下的动画
			resetPressAnimation();
			// 目标是从0.9 -> 1.1 -> 1的过程
			animationView.setPressAttention(0.9f);
			// Remembered so the next press or cancel can return this view to 1 even when another
			// view is passed in.
			targetView = new WeakReference<>(animationView);
			animator = ObjectAnimator.ofFloat(animationView, IAnimationView.PROPERTY_PRESS_ATTENTION, 0.9f, 1.1f, 1f);
			animator.setDuration(duration);
			animator.setInterpolator(pressInterpolator);
			animator.addListener(animatorListener);
		} else if (animationView.getPressAttention() != 1f && animator != null)
		{ // 松开时播放回弹动画
			// A release only plays the prepared animator, and only while the scale is away from 1
			// and the animator is not already running.
			if (!animator.isRunning()) animator.start();
		}
		// 处理效果 结束
	}
}
