/*
 * Holds one package's CPU-time sample: cputime and systime are the raw counter and its capture
 * time, and cputime_D is the summed difference used for ranking. getContentValues maps the raw
 * fields to pkg, cput and syst, writing an empty pkg for null.
 */
package com.ralvovio.battery.lib.rank;

import android.content.ContentValues;

/**
 * 耗电排行榜数据
 * 
 */
public class BatteryRankInfo {
	public String packagename = "";
	long cputime = 0; // 上一次记录的cpu时间片
	long systime = 0; // 上一次记录系统运行的时间
	public long cputime_D = 0;

	public BatteryRankInfo() {
	}

	public BatteryRankInfo(String package_, long cpu_) {
		packagename = package_;
		cputime = cpu_;
	}

	public BatteryRankInfo(String package_, long cpu_, long time_) {
		packagename = package_;
		cputime = cpu_;
		systime = time_;
	}

	public ContentValues getContentValues() {
		ContentValues v = new ContentValues();
		v.put("pkg", packagename == null ? "" : packagename);
		v.put("cput", cputime);
		v.put("syst", systime);
		if (v.size() > 0) {
			return v;
		}
		return null;
	}
}
