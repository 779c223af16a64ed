/*
 * Picks at most one branded splash ad from the list cached in SplashAdHolder and reports it
 * through SplashCallback. The holder's ready signal posts message 2 to DispatchHandler, which
 * walks the list in order and gives the first eligible brand, event or update ad to the callback,
 * stamping its show time in SplashPrefs. An absent list, an empty list or no match reports null
 * instead. isEligible applies an expiry window taken from the ad's width and a minimum show
 * interval taken from its height.
 */
package org.galvalor.splash.sdk.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.galvalor.splash.sdk.ads.loader.SplashAdHolder;
import org.galvalor.splash.sdk.adtype.BrandAdType;
import org.galvalor.splash.sdk.adtype.EventAdType;
import org.galvalor.splash.sdk.adtype.EventAdTypeAlt;
import org.galvalor.splash.sdk.loader.SplashCallback;
import org.galvalor.splash.sdk.prefs2.SplashPrefs;
import org.evlelix.brand_sdk.d.BrandAd;
import org.evlelix.brand_sdk.d.BrandItem;

public final class SplashAdDispatcher implements SplashAdHolder.ReadyListener {

	List<BrandAd> ads;

	Context context;

	public SplashCallback callback;

	public SplashAdHolder cache;

	public DispatchHandler handler;

	public SplashAdDispatcher(Context context) {
		this.context = context;
		this.cache = new SplashAdHolder(context);
		this.handler = new DispatchHandler(this);
	}

	@Override
	public void onReady() {
		// Selection runs on the handler's Looper thread rather than on the thread that signals
		// readiness.
		handler.sendEmptyMessage(2);
	}

	public static final class DispatchHandler extends Handler {

		private WeakReference<SplashAdDispatcher> dispatcherRef;

		public DispatchHandler(SplashAdDispatcher dispatcher) {
			this.dispatcherRef = new WeakReference<>(dispatcher);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dispatcherRef == null) {
				removeCallbacksAndMessages(null);
			} else {
				SplashAdDispatcher dispatcher = dispatcherRef.get();
				// Without a callback the message is dropped but the reference is kept, so a later
				// message can still dispatch.
				if (dispatcher == null || dispatcher.callback == null) {
					return;
				}
				// Codes 1 and 2 both trigger selection; other codes are ignored and leave the
				// reference in place.
				if (1 == msg.what || 2 == msg.what) {
					dispatcher.ads = dispatcher.cache.ads;
					if (dispatcher.ads == null || dispatcher.ads.isEmpty()) {
						dispatcher.callback.onStepFinished(null);
					} else {
						if (dispatcher.callback != null) {
							boolean selected = false;
							// 按顺序遍历，一次只匹配一种广告类型，匹配后立刻返回
							for (BrandAd ad : dispatcher.ads) {
								boolean match = false; // 是否匹配
								// 判断普遍规则
								List<BrandItem> items;
								// Common gate: the first extra item must have a non-empty type
								// whose SplashPrefs flag is true; an ad failing it is skipped and
								// the next one is tried.
								if (ad != null && (items = ad.extras) != null && !items.isEmpty() &&
										!TextUtils.isEmpty(items.get(0).type) &&
										SplashPrefs.getBoolean(dispatcher.context, items.get(0).type)) {
									match = true;
								}
								// 判断特殊规则
								if (match) {
									// 判断是否匹配
									if (ad.type == 0 && dispatcher.isEligible(ad, "sp.last.show.brand.time")) {
										BrandAdType type = new BrandAdType();
										type.brandInfo = ad;
										dispatcher.callback.onStepFinished(type);
										// The stamp uses the same key isEligible reads, so it
										// starts this type's interval; it is written after the
										// callback returns.
										SplashPrefs.setLong(dispatcher.context, "sp.last.show.brand.time", System.currentTimeMillis());
										selected = true;
										break;
									} else if (ad.type == 1 && dispatcher.isEligible(ad, "sp.last.show.event.time")) {
										EventAdType type = new EventAdType();
										type.brandInfo = ad;
										dispatcher.callback.onStepFinished(type);
										SplashPrefs.setLong(dispatcher.context, "sp.last.show.event.time", System.currentTimeMillis());
										selected = true;
										break;
									} else if (ad.type == 2 && dispatcher.isEligible(ad, "sp.last.show.update.time")) {
										EventAdTypeAlt type = new EventAdTypeAlt();
										type.brandInfo = ad;
										dispatcher.callback.onStepFinished(type);
										SplashPrefs.setLong(dispatcher.context, "sp.last.show.update.time", System.currentTimeMillis());
										selected = true;
										break;
									}
								}
							}
							// Every candidate failed a rule, so the callback still receives a
							// single null.
							if (!selected) {
								dispatcher.callback.onStepFinished(null);
							}
						}
					}
					// Later messages take the null branch and only clear the queue.
					dispatcherRef = null;
					return;
				}
				return;
			}
		}

	}

	final boolean isEligible(BrandAd ad, String key) {
		if (ad == null) {
			return false;
		}
		// 过期时间规则判断
		long lastExpireTime = SplashPrefs.getLong(context, "last.expire.time");
		long expireTime = ad.width;
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - lastExpireTime;
		// Expiry window: width is in hours from last.expire.time, so width 24 passes when 0 < diff
		// < 86,400,000 ms. Because && binds tighter than ||, width 0 passes regardless of diff.
		if (diff > 0 && diff < expireTime * 60 * 60 * 1000 || ad.width == 0) {
			// 间隔规则判断
			long lastShowTime = SplashPrefs.getLong(context, key);
			long interval = ad.height;
			currentTime = System.currentTimeMillis();
			diff = currentTime - lastShowTime;
			// Interval rule: height is in seconds since this type's last show, so height 300 needs
			// diff >= 300,000 ms; a clock set back (diff <= 0) also passes.
			return diff <= 0 || diff >= interval * 1000;
		}
		return false;
	}

}
