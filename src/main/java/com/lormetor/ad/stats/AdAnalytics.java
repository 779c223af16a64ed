package com.lormetor.ad.stats;

import android.os.Bundle;

import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

public final class AdAnalytics {

	private static ModuleTracker logger = ModuleTracker.create("StarkSDK");

	public static void logEvent(int eventId, Bundle bundle) {
		if (logger != null) {
			logger.logEvent(eventId, bundle);
		}
	}

	/**
	 * Business events go through the timed tracker's delegate rather than the plain module
	 * tracker.
	 */
	public static void logBizEvent(int eventId, Bundle bundle) {
		if (logger != null) {
			logger.toTimed().getDelegate().logEvent(eventId, bundle);
		}
	}

}
