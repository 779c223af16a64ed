/*
 * Hooks a view calls around drawing and on drawable-state changes so a changer can animate its
 * pressAttention. onPreViewDraw returns a canvas save count meant for restoreToCount.
 */
package org.uma.graphics.view;

import android.graphics.Canvas;

public interface IAnimationViewStateChanger
{

	/**
	 * 在绘制之前调用
	 *
	 * @return 在绘制之后使用，与restoreToCount方法相关
	 */
	int onPreViewDraw(IAnimationView animationView, Canvas canvas);

	/**
	 * 在绘制之后调用
	 *
	 * @return 在绘制之后使用，与restoreToCount方法相关
	 */
	int onAfterViewDraw(IAnimationView animationView, Canvas canvas);

	/**
	 * 处理 当View状态发生改变时 View状态动画逻辑
	 */
	void onDrawableStateChange(IAnimationView animationView);

	/**
	 * 取消相关状态对应的动画
	 */
	void cancelCurrentStateAnimation(IAnimationView animationView);
}
