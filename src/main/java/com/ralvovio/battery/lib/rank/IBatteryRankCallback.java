package com.ralvovio.battery.lib.rank;

/**
 * 排行榜百分比回调
 * 
 */
public interface IBatteryRankCallback {

	/**
	 * 获取到百分比
	 * 
	 * @param percent
	 */
	void notifyRankPercent(float percent);
}
