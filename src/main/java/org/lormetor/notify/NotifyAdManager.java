/*
 * Loads a native ad and shows it as the app's notification, driven by messages on a Handler.
 * Message 6 checks the controller and the minimum gap since the time stored under notify_time. It
 * then either re-posts a cached, unexpired Facebook ad whose impression is not yet recorded, or
 * builds a loader from local properties overridden by remote config and loads a new ad. A loaded
 * ad goes through showNotification to NotificationHelper.buildAndNotify, and message 4 is queued
 * an hour later to cancel notification id 120. mNativeAd, mLoading and the handler queue are
 * shared by the handler, the loader listener and cancelLoading.
 */
package org.lormetor.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import org.galvalor.strategy.SourceStrategyProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;

/**
 * Loads native ads and shows them as a notification.
 */
public class NotifyAdManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NotifyAdManager mInstance;

    public Context mContext;
    private NativeAdLoader mAdLoader;
    /**
     * Created once in the constructor. canShow gates each show attempt, and finish is called
     * whenever an attempt ends, whether or not it shows anything.
     */
    NotifyController mController;
    public NotifyCallback mCallback;

    /**
     * True from the start of a load until the listener reports success or failure, or until
     * cancelLoading runs.
     */
    public boolean mLoading;
    /**
     * Minimum gap in milliseconds between attempts, read by message 6 through isIntervalElapsed.
     * It starts at zero, which lets every attempt through.
     */
    public long intervalMs;
    /**
     * The last ad returned by the loader, possibly null. It stays cached after display so a later
     * attempt can re-post it.
     */
    NativeAd mNativeAd;

    // what 4: cancel the shown notification, what 6: show a cached ad or load a new one
    public Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // The no-argument Handler constructor uses the current thread's looper, so the handler
            // is bound to the thread that first calls getInstance.
            switch (msg.what) {
                case 4:
                    NotificationManager nm = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    try {
                        // This is the same id that NotificationHelper posts under.
                        nm.cancel(120);
                    } catch (Exception e) {
                    }
                    break;

                case 6:
                    if (!mController.canShow()) {
                        return;
                    }

                    // The attempt is too soon. cancelLoading empties the whole queue, which also
                    // drops a pending message 4, so a notification already shown is not removed by
                    // the timer.
                    if (!isIntervalElapsed(intervalMs)) {
                        cancelLoading();
                        if (mController != null) {
                            mController.finish();
                        }
                        return;
                    } else if (NotifyConfig.getInstance(mContext).isLimitEnabled() && mNativeAd != null
                            && !mNativeAd.isExpired()
                            && !mNativeAd.isRecordedImpression()
                            && mNativeAd.getCustomEventType() == CustomEventType.FACEBOOK_NATIVE) {
                        if (mController != null) {
                            mController.finish();
                        }
                        mNativeAd.getStaticNativeAd();
                        // Clearing the queue first leaves exactly one removal timer; 3600000 ms is
                        // one hour.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(4, 3600000);

                        // The time is stored before posting, so the next interval counts from this
                        // attempt even if posting throws.
                        NotifyPrefs.setLong(mContext, "notify_time", System.currentTimeMillis());

                        sendUpdateBroadcast();

                        try {
                            showNotification();
                            if (mCallback != null) {
                                mCallback.onShown();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The time is stored before loading, so a load that fails still starts a
                        // new interval.
                        NotifyPrefs.setLong(mContext, "notify_time", System.currentTimeMillis());

                        sendUpdateBroadcast();

                        mLoading = true;

                        final boolean prepareLoad = true;

                        NotifyConfig config = NotifyConfig.getInstance(mContext);
                        // The strategy string passes through three layers: the strategy property,
                        // the notify property file via StarkConfigUtils, then remote config.
                        String ccStrategy = SourceStrategyProp.getInstance(config.mContext).get("notify.ads.strategy");
                        String choicesStragety = StarkConfigUtils.getSourceStrategyString(config, "notify.ads.strategy", ccStrategy);
                        choicesStragety = config.remoteConfig.getSourceStrategyString(config.mContext,
                                "baQ0ADV",
                                "4HBYJfa", choicesStragety);

                        final long MILLS_OF_SECOND = 1000L;
                        NotifyConfig config1 = NotifyConfig.getInstance(mContext);
                        long bestWaitingTimeSecond = config1.getLong("stark.best.waiting.second", 10L);
                        bestWaitingTimeSecond = config1.remoteConfig.getLong(config1.mContext, "PPuGbXf",
                                bestWaitingTimeSecond);
                        // A negative value falls back to 10 seconds, while zero is kept. Example:
                        // a remote value of 4 gives 4000 ms.
                        if (bestWaitingTimeSecond < 0) {
                            bestWaitingTimeSecond = 10L;
                        }
                        long bestWaitingTime = MILLS_OF_SECOND * bestWaitingTimeSecond;

                        NotifyConfig config2 = NotifyConfig.getInstance(mContext);
                        long adSourceTimeoutSecond = config2.getLong("stark.ad_source.timeout.second", 30L);
                        adSourceTimeoutSecond = config2.remoteConfig.getLong(config2.mContext, "dP83xfk",
                                adSourceTimeoutSecond);
                        // Same rule with a 30-second fallback; the resulting timeout goes to the
                        // loader together with the strategy.
                        if (adSourceTimeoutSecond < 0) {
                            adSourceTimeoutSecond = 30L;
                        }
                        long adSourceTimeout = MILLS_OF_SECOND * adSourceTimeoutSecond;

                        NotifyConfig config3 = NotifyConfig.getInstance(mContext);
                        String adSourceExpireStrategy = config3.getStringOrDefault("stark.ad.source.expire.strategy", "");
                        adSourceExpireStrategy = config3.remoteConfig.getString(config3.mContext, "vOedyq", adSourceExpireStrategy);

                        NotifyConfig config4 = NotifyConfig.getInstance(mContext);
                        int localValue = config4.getInt("stark.request.type", 0);
                        // Requests run in parallel only when the resolved type is exactly 1; any
                        // other value means false.
                        boolean parallelRequest = config4.remoteConfig.getInt(config4.mContext, "Kag9iVE", localValue) == 1;

                        NotifyConfig config5 = NotifyConfig.getInstance(mContext);
                        localValue = config5.getInt("stark.check.fb.app.enable", 1);
                        // Checking for the Facebook app is on by default, because the local
                        // default is 1.
                        boolean checkFbApp = config5.remoteConfig.getInt(config5.mContext, "Ewyf2p", localValue) == 1;


                        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder().setPrepareIcon(prepareLoad).setPrepareBanner(prepareLoad)
                                .setParallelRequest(parallelRequest)
                                .setCheckFbApp(checkFbApp)
                                .setBestWaitingTime(bestWaitingTime)
                                .setAdSourceExpireTimeStrategy(adSourceExpireStrategy);

                        if (NotifyConfig.getInstance(mContext).isLimitEnabled()) {
                            NotifyConfig config6 = NotifyConfig.getInstance(mContext);
                            int expireMinutes = config6.getInt("stark.an.expire.m", 360);
                            expireMinutes = config6.remoteConfig.getInt(config6.mContext, "yQeFpl", expireMinutes);
                            // Zero or negative minutes fall back to 360. Example: 360 minutes
                            // times 60000 gives 21600000 ms, six hours, and this applies only to
                            // Facebook native sources.
                            if (expireMinutes <= 0) {
                                expireMinutes = 360;
                            }
                            long adSourceExpireTime = MILLS_OF_SECOND * 60 * expireMinutes;
                            nativeAdOptionsBuilder.setAdSourceExpireTime(CustomEventType.FACEBOOK_NATIVE, adSourceExpireTime);
                        }
                        // Each load replaces the previous loader, and its listener writes the
                        // shared fields when the load completes.
                        mAdLoader = new NativeAdLoader.Builder(mContext, "M-NotiAd-S-0002")
                                .forNativeAdSourcesByStrategy(choicesStragety, adSourceTimeout)
                                .withNativeAdOptions(nativeAdOptionsBuilder.build())
                                .build();
                        mAdLoader.setNativeAdListener(new NativeAdListener() {
                            @Override
                            public final void onNativeLoad(NativeAd ad) {
                                // The ad is stored before the null check, so a null result also
                                // clears the cached ad.
                                mNativeAd = ad;
                                mLoading = false;
                                if (ad != null) {
                                    if (mController != null) {
                                        mController.finish();
                                    }
                                    // Removes any queued show attempt and the old removal timer
                                    // before scheduling a fresh one-hour removal.
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.sendEmptyMessageDelayed(4, 3600000);

                                    try {
                                        // prepareLoad is always true here, so a loaded ad is
                                        // always posted.
                                        if (prepareLoad) {
                                            showNotification();
                                        }
                                        if (mCallback != null) {
                                            mCallback.onShown();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null ad is handled as a no-fill failure.
                                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                                }
                            }

                            @Override
                            public final void onNativeFail(NativeErrorCode errorCode) {
                                // This clears pending show attempts and keeps an earlier ad's
                                // removal timer.
                                mHandler.removeMessages(6);
                                if (mController != null) {
                                    mController.finish();
                                }
                                mLoading = false;
                            }
                        });
                        mAdLoader.loadAd();
                    }
                    break;
            }
        }
    };

    private NotifyAdManager(Context context) {
        mContext = context;
        mController = new NotifyController();
    }

    /**
     * Stores the application context, so the singleton does not hold on to whichever activity or
     * service first asked for it.
     */
    public static NotifyAdManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NotifyAdManager.class) {
                if (mInstance == null) {
                    mInstance = new NotifyAdManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public interface NotifyCallback {
        void onStart();

        void onShown();
    }

    /**
     * A non-positive difference counts as elapsed, so a stored time in the future never blocks
     * showing. Example: interval = 3600000 and 1800000 ms since the last attempt gives false.
     */
    public final boolean isIntervalElapsed(long interval) {
        long lastNotifyTime = NotifyPrefs.getLong(mContext, "notify_time");
        long elapsed = System.currentTimeMillis() - lastNotifyTime;
        return elapsed <= 0 || elapsed >= interval;
    }

    /**
     * Removes every queued message, both pending show attempts and the one-hour removal, before
     * clearing the loading flag.
     */
    public final void cancelLoading() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mLoading = false;
    }

    private void sendUpdateBroadcast() {
        // Try to update notification
        Intent update = new Intent("android.intent.action.notifyads.UPDATE");
        // The package extra lets receivers of this shared action tell which app sent it.
        update.putExtra("pkg", mContext.getPackageName());
        mContext.sendBroadcast(update);
    }

    /**
     * mNativeAd must be non-null, and both callers check this before calling. When the ad is not a
     * StaticNativeAd nothing is posted, yet the callers still report onShown.
     */
    public final void showNotification() {
        NativeAd vlinkerAd = mNativeAd;
        Object staticNativeAd = vlinkerAd.getStaticNativeAd();
        Context context = mContext;
        if (staticNativeAd != null && (staticNativeAd instanceof StaticNativeAd)) {
            StaticNativeAd wrapper = (StaticNativeAd) staticNativeAd;
            String bigText;
            String bigTitle;
            String ticker;
            String contentTitle;
            String contentText;
            PendingIntent pendingIntent;
            int iconRes;
            Bitmap iconBitmap;
            Bitmap mainBitmap;
            iconRes = R.drawable.notify_ads_ic_launcher_notify;
            bigTitle = wrapper.getTitle();
            bigText = wrapper.getText();
            ticker = wrapper.getTitle();
            contentTitle = wrapper.getTitle();
            contentText = wrapper.getText();
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every post,
            // pointing at FbDialogActivity.
            pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, FbDialogActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Images come from the ad's image views. A missing view or drawable gives null, and
            // the drawable is expected to be a BitmapDrawable.
            mainBitmap = (wrapper.getMainImage() == null || wrapper.getMainImage().getDrawable() == null) ? null
                    : ((BitmapDrawable) wrapper.getMainImage().getDrawable()).getBitmap();
            iconBitmap = (wrapper.getIconImage() == null || wrapper.getIconImage().getDrawable() == null) ? null
                    : ((BitmapDrawable) wrapper.getIconImage().getDrawable()).getBitmap();

            // Below API 16 no big-picture data is passed, so only the plain fields are shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                NotificationHelper.buildAndNotify(context, null, null, null, iconRes,
                        iconBitmap,
                        ticker, contentTitle, contentText, pendingIntent);
                return;
            }
            try {
                // On API 16 and above every Throwable from posting reaches the caller as a
                // RuntimeException.
                NotificationHelper.buildAndNotify(context, mainBitmap, bigTitle, bigText, iconRes,
                        iconBitmap,
                        ticker, contentTitle, contentText, pendingIntent);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }
}
