/*
 * Receives the ranking list and a success flag when a load finishes.
 */
package com.ralvovio.battery.lib.rank;

import java.util.List;

/**
 * 耗电大排行
 * 
 */
public interface IBatteryRankUI {
	void onLoadDataFinish(List<BatteryRankInfo> listCache, boolean bSucc);

}
