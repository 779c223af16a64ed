/*
 * Process-wide singleton whose public mutable fields hold helper and callback objects for the
 * exit, clean, call-show and notify modules; all but emptyNotifyCallback stay null until some
 * caller assigns them. NotificationScheduler's screen-on handler reads notifyCallback, falling
 * back to emptyNotifyCallback, and copies cleanHelper and cleanMonitor into CleanConfigHolder.
 * getInstance creates the instance lazily with double-checked locking on the class object.
 */
package org.galvalor.notifier;

import org.welberia.appexit.core.AppExitHelper;
import org.welberia.appexit.core.AppExitStatCallback;
import org.welberia.callshow.callback.CallShowStatCallback;
import org.welberia.callshow.ad.CallShowAd;
import org.lormetor.notify.NotifyAdManager;
import org.lormetor.notify.clean.bridge.CleanFeatureConfig;
import org.lormetor.notify.clean.bridge.MemoryMonitor;

public class ModuleHub {
	private static ModuleHub instance;

	public AppExitHelper appExitHelper = null;
	public MemoryMonitor cleanMonitor = null;
	public CleanFeatureConfig cleanHelper = null;
	public CallShowAd callShowHelper = null;
	public AppExitStatCallback appExitCallback = null;
	public CallShowStatCallback callShowCallback = null;
	/**
	 * The app's start hands in a NotifyController.Callback, which is a NotifyCallback too.
	 */
	public NotifyAdManager.NotifyCallback notifyCallback = null;
	/**
	 * A do-nothing callback that the screen-on handler uses while notifyCallback is null, so that
	 * handler never gives the notify manager a null callback.
	 */
	public NotifyAdManager.NotifyCallback emptyNotifyCallback = new NotifyAdManager.NotifyCallback() {

		@Override
		public final void onStart() {

		}

		@Override
		public final void onShown() {

		}
	};

	private ModuleHub() {

	}

	public static ModuleHub getInstance() {
		if (instance == null) {
			synchronized (ModuleHub.class) {
				if (instance == null) {
					instance = new ModuleHub();
				}
			}
		}
		return instance;
	}
}
