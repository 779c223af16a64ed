/*
 * Debounces clicks: onClick passes a click on to the subclass's onDefensiveClick only when at
 * least minIntervalMillis (500 by default) have passed since the last click it passed on, which
 * lastClickTime records.
 */
package org.uma.graphics.view;

import android.annotation.SuppressLint;
import android.view.View;

/***
 * 避免重复点击的点击回调
 */
@SuppressLint("LongLogTag")
public abstract class EnhancedOnClickListener implements View.OnClickListener
{
	private long lastClickTime;
	/**
	 * 最小有效点击间隔
	 */
	private final long minIntervalMillis;

	public EnhancedOnClickListener(long minIntervalMillis)
	{
		this.minIntervalMillis = minIntervalMillis;
	}

	public EnhancedOnClickListener()
	{
		this(500);
	}

	@Override
	public void onClick(View v)
	{
		long nowTime = System.currentTimeMillis();
		// 系统时间被向后调整时也视为有效点击
		if (nowTime > lastClickTime && nowTime - lastClickTime < minIntervalMillis)
		{
			return;
		}
		// Only clicks that are passed on move lastClickTime, so the interval runs from the last
		// one. With 500 ms, clicks at 1000 and 1300 pass on only the first.
		lastClickTime = nowTime;
		onDefensiveClick(v);
	}

	/**
	 * 已经调整好时间间隔的版本
	 */
	public abstract void onDefensiveClick(View v);
}
