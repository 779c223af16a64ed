/*
 * Long-click counterpart of the click debouncer. It first requires UMaContextUtils.isContextStable
 * for the view, then applies the same minimum interval before calling onDefensiveLongClick, and
 * returns that call's result.
 */
package org.uma.graphics.view;

import android.annotation.SuppressLint;
import android.view.View;

import org.uma.utils.UMaContextUtils;

/**
 * 加强型长按监听：增加上下文环境检查 避免重复点击
 */
@SuppressLint("LongLogTag")
public abstract class EnhancedOnLongClickListener implements View.OnLongClickListener
{
	private long lastClickTime;
	/**
	 * 最小有效点击间隔
	 */
	private final long minIntervalMillis;

	public EnhancedOnLongClickListener(long minIntervalMillis)
	{
		this.minIntervalMillis = minIntervalMillis;
	}

	public EnhancedOnLongClickListener()
	{
		this(500);
	}

	@Override
	public boolean onLongClick(View v)
	{
		boolean result = true;
		// An unstable context or a too-quick repeat still returns true, so the long click is
		// reported as handled without the subclass running.
		if (!UMaContextUtils.isContextStable(v)) return result;
		long nowTime = System.currentTimeMillis();
		// 系统时间被向后调整时也视为有效点击
		if (nowTime > lastClickTime && nowTime - lastClickTime < minIntervalMillis)
		{
			return result;
		}
		lastClickTime = nowTime;
		result = onDefensiveLongClick(v);
		return result;
	}

	/**
	 * 已经调整好时间间隔的版本
	 */
	public abstract boolean onDefensiveLongClick(View v);
}
