/*
 * Singleton that captures the application context and, through screenReceiver, runs three
 * independent checks each time the screen turns on: a timed notify-ad notification, a memory-based
 * boost clean ad or notification, and a usage-access guide notification. Each check has its own
 * public gate flag (notifyEnabled, boostCleanEnabled, appExitEnabled), and each flag starts false
 * until a caller sets it. Each check takes a locally stored value, lets remote config override it,
 * and keeps timestamps and counters in preferences, so repeated screen-on events are throttled.
 * Every branch reads the static context, so getInstance must have been given a non-null context
 * first.
 */
package org.galvalor.notifier;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.sword.taskmanager.util.BoostUtils;

import java.util.Random;

import org.welberia.appexit.R;
import org.welberia.appexit.core.AppExitManager;
import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.appexit.prefs.AppExitCallback;
import org.welberia.appexit.prefs.AppExitPrefs;
import org.welberia.guide.UsageGuideHelper;
import org.welberia.guide.UsageGuideTempActivity;
import org.bridevo.sharedpref.SharedPref;
import org.lormetor.notify.NotifyAdManager;
import org.lormetor.notify.NotifyConfig;
import org.lormetor.notify.NotifyPrefs;
import org.lormetor.notify.NotificationHelper;
import org.lormetor.notify.clean.CleanConfigHolder;
import org.lormetor.notify.clean.ads.AdLoadListener;
import org.lormetor.notify.clean.ads.BoostAdCallback;
import org.lormetor.notify.clean.ads.BoostAdLoader;
import org.lormetor.notify.clean.ads.BoostAdsProp;
import org.lormetor.notify.clean.ads.NotifyCleanAdsProp;
import org.lormetor.notify.clean.ads.NotifyCleanPresenter;
import org.lormetor.notify.clean.utils.BoostProtectUtils;
import org.lormetor.notify.clean.utils.BoostTimePrefs;
import org.galvalor.config.StarkConfigApi;

public class NotificationScheduler {

	/**
	 * The application context shared by every caller; the constructor sets it, and isReady,
	 * getContext and each branch of screenReceiver read it.
	 */
	public static Context context;

	public static NotificationScheduler instance;

	public String processName = null;
	public boolean mainProcess = false;
	public boolean monitorProcess = false;
	public boolean enabled = true;
	/**
	 * Gates the usage guide branch of screenReceiver.
	 */
	public boolean appExitEnabled = false;
	public boolean screenEventsEnabled = false;
	private boolean closed = false;

	/**
	 * Gates the notify-ad branch of screenReceiver.
	 */
	public boolean notifyEnabled = false;

	public boolean callShowEnabled = false;

	public boolean adEnabled = false;

	/**
	 * Gates the boost clean branch of screenReceiver.
	 */
	public boolean boostCleanEnabled = false;


	/**
	 * The application context is captured only while context is still null; a null context
	 * leaves it null and sets packageName to an empty string.
	 */
	private NotificationScheduler(Context context) {
		if (!isReady()) {
			NotificationScheduler.context = context == null ? NotificationScheduler.context : context.getApplicationContext();
			AppState.packageName = context == null ? "" : context.getPackageName();
		}
	}

	/**
	 * Lazy double-checked creation; the context argument only matters on the first call, and later
	 * calls return the existing instance and ignore it.
	 */
	public static NotificationScheduler getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationScheduler.class) {
				if (instance == null) {
					instance = new NotificationScheduler(context);
				}
			}
		}
		return instance;
	}

	/**
	 * True once a context has been captured; it does not consult AppState.ready.
	 */
	public static boolean isReady() {
		return context != null;
	}

	public static Context getContext() {
		return context;
	}
	public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only ACTION_SCREEN_ON is handled; the three blocks below run in order on the same
			// event, none depending on another's outcome.
			if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

				/***************************
				 *			notify		   *
				 ***************************/
				if (notifyEnabled) {
					Context mContext = NotificationScheduler.getContext();
					ModuleHub mModuleHub = ModuleHub.getInstance();
					// Falls back to the no-op callback so the manager gets a non-null callback
					// even before the app has handed one in.
					NotifyAdManager.NotifyCallback mNotifyCallback = mModuleHub.notifyCallback != null ? mModuleHub.notifyCallback : mModuleHub.emptyNotifyCallback;
					boolean limitStrategyWork = StarkConfigApi.isLimitStrategyWork();

					Context applicationContext = mContext.getApplicationContext();
					// on first run store the configured default enable state once
					if (SharedPref.getInt(applicationContext, "n_a_s_f", "n_d_e_i", -1) == -1) {
						SharedPref.setIntVal(applicationContext, "n_a_s_f", "n_d_e_i", 0);
						NotificationHelper.setForceEnable(applicationContext, NotifyConfig.getInstance(applicationContext).isEnabled());
					}
					// The stored boolean defaults to false when absent, and an active limit
					// strategy suppresses the notification even when it is enabled.
					if (SharedPref.getBoolean(applicationContext, "n_a_s_f", "n_d_e", false) && !limitStrategyWork) {
						NotifyAdManager mNotifyAdManager = NotifyAdManager.getInstance(mContext);
						// Minutes to milliseconds, e.g. 30 minutes gives 30 * 60 * 1000 =
						// 1,800,000 ms.
						long interval = NotifyConfig.getInstance(mNotifyAdManager.mContext).getIntervalMinutes() * 60 * 1000L;
						// A stored time of 0 means no notification has been timed yet. Example:
						// with a 60-minute interval and nextInt(10) giving 5, the offset is 15
						// minutes, so the time is set 45 minutes back and the interval elapses 15
						// minutes later.
						if (NotifyPrefs.getLong(mNotifyAdManager.mContext, "notify_time") == 0L) {
							// first time: back-date the last notify time so the first notification comes in 10-20 minutes
							NotifyPrefs.setLong(mNotifyAdManager.mContext, "notify_time", System.currentTimeMillis() - (interval - (new Random().nextInt(10) + 10) * 60 * 1000L));
						} else {
							// Skips while a load is in progress; otherwise hands the callback and
							// interval to the manager and posts message 6 after a random 500 to
							// 1499 ms.
							if (mNotifyAdManager.isIntervalElapsed(interval) && !mNotifyAdManager.mLoading) {
								mNotifyAdManager.mCallback = mNotifyCallback;
								mNotifyAdManager.intervalMs = interval;

								mNotifyAdManager.mHandler.sendEmptyMessageDelayed(6, 500 + (new Random().nextInt(1000)));
							}
						}
					}
				}

				/***************************
				 *			clean		   *
				 ***************************/
				if (boostCleanEnabled) {
					// Published before any clean call below; it is null if the hub's cleanHelper
					// was never assigned.
					CleanConfigHolder.featureConfig = ModuleHub.getInstance().cleanHelper;
					NotifyCleanPresenter presenter = NotifyCleanPresenter.getInstance(NotificationScheduler.getContext());
					NotifyCleanAdsProp notifyCleanAdsProp = NotifyCleanAdsProp.getInstance(presenter.context);
					boolean notifyBoostEnabled = notifyCleanAdsProp.isEnabled();
					if (notifyBoostEnabled) {
						NotifyCleanAdsProp adsProp = NotifyCleanAdsProp.getInstance(presenter.context);
						float localThreshold = adsProp.getFloat("boost_notification_threshhold", 0.75f);
						// The remote value overrides the local threshold, which itself defaults to
						// 0.75.
						float threshold = (float) adsProp.remoteConfig.getDouble(adsProp.context, "za6Yanl", localThreshold);

						if (BoostProtectUtils.shouldNotify(presenter.context)) {

							long ramTotal = BoostUtils.getTotalMemoryKb();
							// Compares with >=, so a memory percent exactly equal to the threshold
							// qualifies.
							if (BoostUtils.getMemoryPercent(BoostUtils.getFreeMemoryKb(), ramTotal) >= threshold) {
								long lastNotifyTime = BoostTimePrefs.getLong(presenter.context, "sp_key_notify_clean_ad_time");

								long boostCleanNofiFicationsInterval;
								{
									NotifyCleanAdsProp cleanAdsProp = NotifyCleanAdsProp.getInstance(presenter.context);
									long local = cleanAdsProp.getLong("interval_seconds", 3600L);
									long remote = cleanAdsProp.remoteConfig.getLong(cleanAdsProp.context, "THE0Moj", local);
									// Configured in seconds, e.g. the default 3600 becomes
									// 3,600,000 ms.
									boostCleanNofiFicationsInterval = remote * 1000L;
								}

								long elapsed = System.currentTimeMillis() - lastNotifyTime;
								// Due when elapsed exceeds the interval or is zero or negative
								// (clock moved back or stored time ahead). Example with 3,600,000
								// ms: an elapsed 1,000,000 ms skips, 4,000,000 ms proceeds.
								if (!(elapsed <= boostCleanNofiFicationsInterval && elapsed > 0L)) {
									BoostAdsProp boostAdsProp = BoostAdsProp.getInstance(presenter.context);
									int local = boostAdsProp.getInt("enable", 0);
									int remote = boostAdsProp.remoteConfig.getInt(boostAdsProp.context, "iGAETrl", local);
									// Native ads count as enabled only when the remote value,
									// defaulting to the local "enable" value or 0, equals exactly
									// 1.
									boolean isNativeEnable = remote == 1;


									if (isNativeEnable) {

										Context mContext = presenter.context;
										String groupName = "notify_clean_shared_prefs";
										String keyName = "sp_key_show_notify_boost_clean_count";
										SharedPreferences sp = mContext.getSharedPreferences(groupName, Context.MODE_PRIVATE);
										// Even counts take the ad path and odd counts show the
										// notification; case 0 does not advance the count here but
										// passes it to BoostAdCallback.
										int countStrategy = sp.getInt(keyName, 0);
										// alternate between showing an ad and showing the boost clean notification
										switch (countStrategy % 2) {
											case 0:
												BoostAdLoader sellAdLoader = BoostAdLoader.getInstance(presenter.context);
												AdLoadListener listener = new BoostAdCallback(presenter, countStrategy);
												if (BoostAdLoader.DEBUG) {
													Log.i(BoostAdLoader.TAG, "checkLoadAd");
												}
												// A load already in progress skips this event
												// entirely, leaving the timestamp unchanged.
												if (sellAdLoader.loader == null || !sellAdLoader.loader.isLoading()) {
													// The time is stamped before any ad is shown or
													// loaded, so the interval throttles attempts whether
													// or not an ad arrives.
													BoostTimePrefs.setLong(sellAdLoader.context, "sp_key_notify_clean_ad_time", System.currentTimeMillis());
													// True when there is no cached ad or it has already
													// recorded an impression or expired; a usable cached
													// ad goes straight to the listener, otherwise a
													// fresh load starts.
													boolean isExpired = sellAdLoader.nativeAd == null || (sellAdLoader.nativeAd.isRecordedImpression() || sellAdLoader.nativeAd.isExpired());
													if (!isExpired) {
														if (BoostAdLoader.DEBUG) {
															Log.i(BoostAdLoader.TAG, "AD available ");
														}
														listener.onAdLoaded(sellAdLoader.nativeAd);
													} else {
														sellAdLoader.startLoad(listener);
													}
												}
												break;
											case 1:
												countStrategy++;
												BoostTimePrefs.setInt(mContext, "sp_key_show_notify_boost_clean_count", countStrategy);
												presenter.show(2);
												break;
										}
									} else {

										// With native ads off, the notification is shown directly
										// with a different argument and the alternation counter is
										// left alone.
										presenter.show(-1);
									}
								}
							}
						}
					}
					// Assigned only after the checks above, so during this event they still see
					// whatever memoryMonitor was set before, if any.
					CleanConfigHolder.memoryMonitor = ModuleHub.getInstance().cleanMonitor;
				}

				/***************************
				 *			guide		   *
				 ***************************/
				if (appExitEnabled) {
					UsageGuideHelper mUsageGuideHelper = UsageGuideHelper.getInstance(NotificationScheduler.context);

					Context applicationContext = mUsageGuideHelper.context;
					boolean shouldShow = true;
					boolean usageGuideEnabled;
					if (!AppExitManager.isEnabled(applicationContext)) {
						usageGuideEnabled = false;
					} else {
						AppExitMonitor appExitMonitor = AppExitMonitor.getInstance(applicationContext);
						int local = appExitMonitor.getInt("usage_notify_guide_enable", 0);
						int remote = appExitMonitor.remoteConfig.getInt(appExitMonitor.context, "hSd88G", local);
						usageGuideEnabled = remote == 1;
					}
					// The guide needs app exit enabled, a remote flag equal to 1, Lollipop or
					// newer, and usage access not yet granted.
					if (!usageGuideEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || AppExitCallback.hasUsagePermission(applicationContext)) {
						shouldShow = false;
					}
					if (shouldShow) {
						long lastShowTime = AppExitPrefs.getLong(mUsageGuideHelper.context, "ap_key_last_show_usage_guide_time");
						// The first qualifying event only records a start time, so the first guide
						// appears no sooner than one interval later.
						if (lastShowTime == 0L) {
							AppExitPrefs.setLong(mUsageGuideHelper.context, "ap_key_last_show_usage_guide_time", System.currentTimeMillis());
							shouldShow = false;
						} else {
							int showCount = AppExitPrefs.getInt(mUsageGuideHelper.context, "ap_key_show_usage_guide_count");
							AppExitMonitor appExitMonitor = AppExitMonitor.getInstance(mUsageGuideHelper.context);
							long localHours = appExitMonitor.getLong("guide.interval.h", 24L);
							long remoteHours = appExitMonitor.remoteConfig.getLong(appExitMonitor.context, "vPGFKbx", localHours);
							// Hours to milliseconds, with zero or negative hours falling back to
							// 24; e.g. 24 h gives 86,400,000 ms.
							long interval = 60 * 60 * 1000L * (remoteHours <= 0L ? 24L : remoteHours);
							appExitMonitor = AppExitMonitor.getInstance(mUsageGuideHelper.context);
							int local = appExitMonitor.getInt("guide.max.count", 3);
							int remote = appExitMonitor.remoteConfig.getInt(appExitMonitor.context, "OHH4dnG", local);
							// A negative max falls back to 3; a max of 0 blocks the guide while
							// the stored count is 0 or more.
							int maxCount = remote < 0 ? 3 : remote;
							long currentTime = System.currentTimeMillis();
							// Example: count 1 of max 3, 25 hours since the last show and a
							// 24-hour interval, so the guide is shown.
							if (showCount < maxCount && (currentTime - lastShowTime) > interval) {
								shouldShow = true;
							} else {
								shouldShow = false;
							}
						}
					}
					if (shouldShow) {
						NotificationManager notificationManager = (NotificationManager) mUsageGuideHelper.context.getSystemService(Context.NOTIFICATION_SERVICE);
						if (notificationManager != null) {
							int resId = R.drawable.app_exit_guide_tips_icon;
							String iconRes = mUsageGuideHelper.context.getResources().getString(R.string.usage_access_notify_summary);
							String tips = mUsageGuideHelper.context.getResources().getString(R.string.usage_access_notify_title);
							// The string named iconRes holds the summary used as content text;
							// both strings must be non-empty before anything is built.
							if (resId > 0 && !TextUtils.isEmpty(iconRes) && !TextUtils.isEmpty(tips)) {
								Intent guideIntent = new Intent(mUsageGuideHelper.context, UsageGuideTempActivity.class);
								guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								// Request code 11002 with FLAG_CANCEL_CURRENT replaces any earlier
								// pending intent for the guide, and FLAG_IMMUTABLE stops the
								// sender from modifying it.
								PendingIntent pendingIntent =
										PendingIntent.getActivity(mUsageGuideHelper.context, 11002, guideIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(mUsageGuideHelper.context, NotificationHelper.channel(mUsageGuideHelper.context));
								// On API 21 and 22 the app's own icon becomes the small icon when
								// application info is available; other versions use the guide
								// drawable.
								if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
									ApplicationInfo appInfo = mUsageGuideHelper.context.getApplicationInfo();
									if (appInfo != null) {
										mNotifyBuilder.setSmallIcon(appInfo.icon);
									} else {
										mNotifyBuilder.setSmallIcon(resId);
									}
								} else {
									mNotifyBuilder.setSmallIcon(resId);
								}
								mNotifyBuilder.setContentTitle(tips).setLargeIcon(BitmapFactory.decodeResource(mUsageGuideHelper.context.getResources(), resId)).
										setContentText(iconRes).setTicker(tips).setAutoCancel(true).setContentIntent(pendingIntent);
								// The fixed id 11001 makes a new guide replace one still on
								// screen.
								notificationManager.notify(11001, mNotifyBuilder.build());
								// Time and count are updated only after posting, so the interval
								// and max count limit real shows rather than attempts.
								AppExitPrefs.setLong(mUsageGuideHelper.context, "ap_key_last_show_usage_guide_time", System.currentTimeMillis());
								int shownCount = AppExitPrefs.getInt(mUsageGuideHelper.context, "ap_key_show_usage_guide_count");
								AppExitPrefs.setInt(mUsageGuideHelper.context, "ap_key_show_usage_guide_count", shownCount + 1);
							}
						}
					}
				}
			}
		}
	};

}
