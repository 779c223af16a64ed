/*
 * Groups independent static helpers that read or adjust Android view state: snapshotting a view,
 * hit-testing and scroll checks that walk a view tree, text shadow styling, window identity
 * strings and layer type. None of them calls another. The only shared state is the static hitRect,
 * which findTouchingChildView overwrites for every child it tests.
 */
package org.uma.graphics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.uma.cache.BitmapPool;
import org.uma.utils.UMaCommonUtils;

public final class ViewUtils
{

	/**
	 * Temporarily forces caching on, a zero cache background and full alpha, builds the drawing
	 * cache and passes it to BitmapPool.obtain, then restores the three saved settings. Returns
	 * null when the view yields no cache.
	 */
	public static Bitmap createViewSnapshot(View view)
	{
		Bitmap result = null;
		// 准备相关属性
		view.clearFocus();
		view.setPressed(false);
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);
		float alpha = view.getAlpha();
		view.setAlpha(1.0f);
		// A cache built with a non-zero background colour is dropped so the rebuild below uses the
		// zero background just set.
		if (color != 0) view.destroyDrawingCache();
		// 创建缓存并获取
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap != null)
		{
			// 复制缓存的图片
			result = BitmapPool.obtain(cacheBitmap);
			// Once BitmapPool.obtain has been given the cache, the view's own drawing cache is
			// destroyed, so the view does not keep it.
			view.destroyDrawingCache();
		}
		// 恢复View所有绘制相关属性值
		view.setAlpha(alpha);
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		return result;
	}

	/**
	 * 获取窗口标识字符串
	 */
	public static String getWindowTokenString(Window window)
	{
		// Returns an empty string when the window, its attributes or the token is null. Otherwise
		// it returns the token's toString, then ":t:" and the window type, e.g. type 2 gives
		// "<token>:t:2".
		StringBuilder sb = new StringBuilder();
		if (window != null)
		{
			WindowManager.LayoutParams params = window.getAttributes();
			if (params != null && (null != params.token))
			{
				sb.append(params.token.toString());
				sb.append(":t:").append(params.type);
			}
		}
		return sb.toString();
	}

	/**
	 * View特有的绘制区域
	 */
	private static final Rect hitRect = new Rect();

	/**
	 * <pre>
	 * 寻找触摸点所对应的View
	 * 如果没通过参数缩小查找的ViewGroup范围或者没有需要过滤的子View类，又或者最初指定的ViewGroup
	 * 没有任何子View，这个函数会返回最初指定的ViewGroup
	 * </pre>
	 *
	 * @param container          承载View的ViewGroup
	 * @param x                  查找的坐标x
	 * @param y                  查找的坐标y
	 * @param ignoreChildViewCls 不再深入查找其子View的ViewGroup类
	 * @return 包含坐标的子View，找不到时返回最后查找的ViewGroup
	 */
	public static View findTouchingChildView(ViewGroup container, int x, int y, Class<? extends View> ignoreChildViewCls)
	{
		// X方向跟View在父容器中的left相关
		// Y方向跟View在父容器中的top相关
		ViewGroup newContainer = container;
		// Each match on a nested ViewGroup restarts the scan inside it, so the search goes one
		// level deeper per pass without recursion.
		ForceFindChild:
		while (true)
		{
			// Children are scanned from the last index down, so the one drawn on top wins where
			// hit rects overlap.
			for (int index = newContainer.getChildCount() - 1; index >= 0; index--)
			{
				View currentChild = newContainer.getChildAt(index);
				// getHitRect gives the child's rect in the current container's coordinates, which
				// is why x and y are shifted each time the search goes deeper.
				currentChild.getHitRect(hitRect);
				// A ViewGroup of the ignored class is not entered, but the plain containment test
				// that follows can still return it.
				if (currentChild instanceof ViewGroup && hitRect.contains(x, y) && (ignoreChildViewCls == null || !ignoreChildViewCls.isInstance(currentChild)))
				{
					// Example: a point at (50, 80) inside a child at left 20, top 30 becomes (30,
					// 50) in that child's coordinates.
					newContainer = (ViewGroup) currentChild;
					// 叠加子容器的位置状态
					x -= currentChild.getLeft();
					y -= currentChild.getTop();
					continue ForceFindChild;
				}

				if (hitRect.contains(x, y)) return currentChild;
			}
			// No child contains the point, so the innermost container reached is returned. That
			// includes the starting container when it has no children.
			return newContainer;
		}
	}

	/**
	 * View滚动(向上或向下)能力相关API
	 *
	 * @param view      检查View
	 * @param direction 方向
	 * @return 是否可以滚动
	 * @see View#canScrollVertically(int)
	 */
	public static boolean canViewScrollVerticallyRecursive(View view, int direction)
	{
		boolean result = false;
		if (view == null) return false;
		// Direction follows View.canScrollVertically: negative checks upward, positive downward.
		// The view itself is checked first, then each child depth-first, stopping at the first one
		// that can scroll.
		if (view.canScrollVertically(direction)) return true;
		// 逐一检查子View是否可滚动并复用相关方法
		if (view instanceof ViewGroup)
		{
			ViewGroup container = (ViewGroup) view;
			for (int index = container.getChildCount() - 1; index >= 0; index--)
			{
				View currentChild = container.getChildAt(index);
				if (currentChild == null) continue;
				if (canViewScrollVerticallyRecursive(currentChild, direction)) return true;
			}
		}
		return result;
	}

	/**
	 * View滚动(向上或向下)能力检查
	 *
	 * @param view 检查View
	 * @return 是否可以滚动
	 */
	public static boolean canScrollVerticallyRecursive(View view)
	{
		boolean result = false;
		if (view == null) return false;
		// Both directions are checked, so a view counts as scrollable if it can move either up or
		// down.
		if (view.canScrollVertically(1)) return true;
		if (view.canScrollVertically(-1)) return true;
		// 逐一检查子View是否可滚动并复用相关方法
		if (view instanceof ViewGroup)
		{
			ViewGroup container = (ViewGroup) view;
			for (int index = container.getChildCount() - 1; index >= 0; index--)
			{
				View currentChild = container.getChildAt(index);
				if (currentChild == null) continue;
				if (canScrollVerticallyRecursive(currentChild)) return true;
			}
		}
		return result;
	}

	/**
	 * 设置TextView的字体颜色和阴影颜色
	 *
	 * @param textView    TextView
	 * @param txtColor    TextView字体颜色
	 * @param shadowColor TextView阴影部分颜色
	 */
	public static void setTextViewColors(TextView textView, @ColorInt int txtColor, @ColorInt int shadowColor)
	{
		Context ctx = textView.getContext();
		// The shadow uses a 1 dp blur radius, no horizontal offset and a 2 dp downward offset,
		// each converted to pixels for this context.
		int radius = UMaCommonUtils.dip2px(ctx, 1.0f);
		int dy = UMaCommonUtils.dip2px(ctx, 2.0f);
		textView.getPaint().setShadowLayer(radius, 0, dy, shadowColor);
		textView.setTextColor(txtColor);
	}

	/**
	 * 虚拟按键区域是否存在
	 * <p>
	 * 根据屏幕高度粗略判断, 这里不是100%正确
	 */
	public static boolean isNavigationBarMaybeExists(Context ctx)
	{
		int height = ctx.getResources().getDisplayMetrics().heightPixels;
		// A guess from height alone: false when the pixel height is a multiple of 10 or equals 854
		// or 848, true otherwise. For example, 1920 gives false and 1812 gives true.
		return height % 10 != 0 && height != 854 && height != 848;
	}

	/**
	 * 调整渲染层级
	 */
	public static void setHardwareLayerEnabled(View target, boolean enabled)
	{
		final int disabledHardwareLayerType = View.LAYER_TYPE_NONE;
		final int enabledHardwareLayerType = View.LAYER_TYPE_HARDWARE;
		// Disabling always sets LAYER_TYPE_NONE. Enabling is skipped when the view already has a
		// hardware layer, so repeated enables do not reset it. A null target is ignored.
		if (target != null && (!enabled || target.getLayerType() != enabledHardwareLayerType))
		{
			int layerType = enabled ? enabledHardwareLayerType : disabledHardwareLayerType;
			target.setLayerType(layerType, null);
		}
	}
}
