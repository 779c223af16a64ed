package com.lormetor.uninstall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.lormetor.uninstall.a.AdConfig;
import com.lormetor.uninstall.a.ListenerHolder;
import com.lormetor.uninstall.c.UninstallListener;
import com.lormetor.uninstall.d.UninstallPrefs;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 卸载清理广告
 */
public final class UninstallCleaner {

	/*开关*/
	private static String enableKey = "enable";

	private static String settingUiEnableKey = "setting_ui_enable";

	private static String settingUiEnableFirstKey = "setting_ui_enable_first";

	/*清理广告监听器*/
	private static ListenerHolder cleanListener;

	/*检测线程是否在运行*/
	private static boolean checkThreadRunning;
	
	/**
	 * 是否支持开启卸载广告
	 */
	public static boolean isEnabled(Context context) {
		AdConfig config = AdConfig.getInstance(context);
		int switchValue = config.getInt("switch", 0);
		int remoteConfig = config.remoteConfig.getInt(config.appContext, "Hayyake", switchValue);
		// The remote value falls back to the local "switch" (default 0), and any positive value
		// enables. A stored user flag overrides both.
		boolean enable = remoteConfig > 0;
		//返回本地配置
		return UninstallPrefs.getFlag(context, enableKey, enable);
	}

	/**
	 * 是否可以进入设置界面
	 */
	public static boolean isSettingUiEnabled(Context context) {
		AdConfig config = AdConfig.getInstance(context);
		int switchValue = AdConfig.instance.getInt("setting.ui.switch", 0);
		int configValue = config.remoteConfig.getInt(config.appContext, "XG9qzdx", switchValue);
		boolean enable = false;
		// Only a negative configured value turns the setting UI off.
		if (configValue == 0 || configValue > 0) {
			enable = true;
		}
		// The computed value is copied into the stored setting only while this flag is already
		// true.
		boolean shouldSyncEnable = UninstallPrefs.getFlag(context, settingUiEnableFirstKey, false);
		if (shouldSyncEnable) {
			UninstallPrefs.setFlag(context, settingUiEnableFirstKey, true);
			setSettingUiEnabled(context, enable);
		}
		return UninstallPrefs.getFlag(context, settingUiEnableKey, enable);
	}
	
	/**
	 * 获取广告事件监听器
	 */
	public static UninstallListener getCleanListener() {
		if (cleanListener != null) {
			ListenerHolder holder = cleanListener;
			if (holder.options != null) {
				return holder.options.listener;
			}
		}
		return null;
	}
	
	/**
	 * 注册广告事件监听器
	 */
	public static void registerCleanListener(Context context, ListenerHolder listenerHolder) {
		// 检测是否已经启动了卸载监视服务
		if (!AdService.running) {
			// 检测是否设置关闭了卸载通知
			if (isEnabled(context)) {
				// The listener is kept only if the service is not running and the feature is
				// enabled; otherwise the call has no effect.
				cleanListener = listenerHolder;
				startCheckThread(context);
			}
		}
	}
	
	/**
	 * 修改设置界面开关
	 */
	public static void setSettingUiEnabled(Context context, boolean enable) {
		if (context == null) {
			return;
		}
		UninstallPrefs.setFlag(context, settingUiEnableKey, enable);
	}
	
	/**
	 * 修改广告服务开关
	 */
	public static void setEnabled(Context context, boolean enable) {
		UninstallPrefs.setFlag(context, enableKey, enable);
		if (enable) {
			startCheckThread(context);
		} else {
			try {
				// A SecurityException from stopping the service is ignored, and the stored flag
				// stays off.
				context.stopService(new Intent(context, AdService.class));
			} catch (SecurityException ignored) {
			}
		}
	}
	
	private static void startCheckThread(Context context) {
		// Allows one check thread at a time; run clears the flag on every exit path.
		if (!checkThreadRunning) {
			checkThreadRunning = true;
			new CheckServiceThread(context).start();
		}
	}

	private static final class CheckServiceThread extends Thread {

		private WeakReference<Context> contextRef;
		
		CheckServiceThread(Context context) {
			// A weak reference keeps the thread from pinning the caller's context; if it is
			// cleared, nothing is started.
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public final void run() {
			super.run();
			Context context = null;
			if (contextRef != null && (context = contextRef.get()) != null) {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				if (am != null) {
					// Scans running services by class name and returns without starting when
					// AdService is already listed.
					List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
					String serviceName = AdService.class.getName();
					if (services != null && services.size() > 0) {
						boolean isRunning = false;
						for (ActivityManager.RunningServiceInfo uninstallService : services) {
							if (serviceName.equals(uninstallService.service.getClassName())) {
								isRunning = true;
								break;
							}
						}
						if (isRunning) {
							checkThreadRunning = false;
							return;
						}
					}
				}
				// Also reached when the service list is empty or ActivityManager is unavailable,
				// so the service is started in those cases too.
				Intent intent = new Intent();
				intent.setClass(context, AdService.class);
				context.startService(intent);
				checkThreadRunning = false;
			} else {
				checkThreadRunning = false;
			}
		}
	}
}
