/*
 * Turns call log entries into CallerInfo cards shown in a CallShowAdWindow, and starts ad loads
 * into AdCache. Ended calls and missed calls each build a title, summary, icon and action type,
 * add the contact's name and avatar when the number is a contact, log an action and show the
 * window. loadAd allows a new load only when ads are enabled, enough time has passed since the
 * last load, the daily show limit is not reached, no load is running and no usable ad is cached.
 * Each tuning value comes from CallShowConfig, with a remote override.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.welberia.callshow.R;
import org.welberia.callshow.model.CallLogEntry;
import org.welberia.callshow.model.CallerInfo;
import org.welberia.callshow.stats.ActionLogger;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.util.BitmapUtils;
import org.welberia.callshow.util.ContactUtils;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

public final class CallShowManager implements CallEventSink {

    private Context context;
    private CallShowAdWindow notifier;

    public CallShowManager(Context context) {
        this.context = context.getApplicationContext();
        // One window per manager, built over the application context and reused for every show and
        // hide.
        notifier = new CallShowAdWindow(this.context);
    }

    @Override
    public final void dismissNotification() {
        if (notifier != null) {
            notifier.hide();
        }
    }

    @Override
    public final void showCallNotification(CallLogEntry entry) {
        if (entry == null) {
            return;
        }
        String phoneNumber = entry.number;
        CallerInfo callerInfo = new CallerInfo();

        String cataString = "";
        String title = getString(R.string.call_show_title);

        int minutes = 0;
        int seconds = 0;
        int callTime = 0;
        // duration is a count of seconds held in a string; a non-numeric value is printed and
        // treated as 0. Minutes are whole minutes, the seconds their remainder: "170" gives 2
        // minutes and 50 seconds.
        if (entry.duration != null) {
            try {
                callTime = Integer.valueOf(entry.duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            float timeMinute = (float) callTime / 60;
            seconds = (int) Math.rint(callTime % 60);
            if (timeMinute < 1f) {
                minutes = 0;
            } else {
                minutes = (int) timeMinute;
            }
        }

        Resources rs = context.getResources();
        String keyString;
        // Calls shorter than 10 seconds, including a duration that failed to parse and so stayed
        // 0, show when the call took place instead of how long it lasted.
        if (callTime < 10) {
            keyString = rs.getString(R.string.call_show_summary_out);
            CallLogEntry cacheInfo = ContactUtils.getCallInfo(phoneNumber, context.getApplicationContext());
            StringBuilder dateM = new StringBuilder();
            // The time of the call, taken from ContactUtils, is formatted as 24-hour hours and
            // minutes into the summary template.
            cataString = String.format(keyString, new SimpleDateFormat("HH:mm").format(new Date(cacheInfo.date)));
            callerInfo.actionType = 4;
            Drawable drawLeft = rs.getDrawable(R.drawable.call_show_history);
            callerInfo.actionIcon = drawLeft;
        } else {
            // 通话结束 时长xx分xx秒
            keyString = rs.getString(R.string.call_show_call_duration);
            // The template receives whole minutes and remaining seconds, for example 2 and 50 for
            // a 170-second call.
            cataString = String.format(keyString, minutes, seconds);
            callerInfo.actionType = 3;
            Drawable drawLeft = rs.getDrawable(R.drawable.call_show_add_contacts);
            callerInfo.actionIcon = drawLeft;
        }
        // The title depends only on call direction and replaces the earlier default.
        if (entry.isOutgoing) {
            // call out
            title = rs.getString(R.string.call_show_title_out_going_call);
        } else {
            // call in
            title = rs.getString(R.string.call_show_title_come_incoming_call);
        }

        callerInfo.title = title;
        callerInfo.displayName = phoneNumber;
        callerInfo.phoneNumber = entry.number;
        callerInfo.summary = cataString;
        // Contact details are applied after the summary, so action type 2 replaces 3 or 4, and a
        // contact without a name is displayed by number.
        if (entry.isContact) {
            // EXISTED_IN_CONTACTS
            callerInfo.actionType = 2;
            callerInfo.displayName = entry.name == null ? phoneNumber : entry.name;
            callerInfo.contactId = entry.contactId;
            callerInfo.isContact = true;
            byte[] callerPhoto = ContactUtils.getContactPhoto(entry.contactId, context);
            Bitmap bmp = BitmapUtils.decodeBitmap(callerPhoto);
            // The avatar is set only when photo bytes exist; otherwise the card has no avatar.
            if (callerPhoto != null) {
                callerInfo.avatar = BitmapUtils.createAvatar(bmp);
            }
            // Contacts log action 14 in addition to action 15, which is logged for every shown
            // call.
            ActionLogger.logAction(context, 14);
        }
        ActionLogger.logAction(context, 15);
        if (notifier != null) {
            notifier.show(callerInfo);
        }
    }

    @Override
    public final void showMissedCallNotification(CallLogEntry entry) {
        if (entry == null) {
            return;
        }
        String phoneNumber = entry.number;
        CallerInfo callerInfo = new CallerInfo();
        String missedText = context.getResources().getString(R.string.call_show_title_miss);
        String cataString = "";
        StringBuilder date = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        String currentTimeM = new SimpleDateFormat("HH:mm").format(new Date(currentTime));
        String title = "";
        if (entry.isContact) {
            callerInfo.isContact = true;
            // 联系人存在
            byte[] callerPhoto = ContactUtils.getContactPhoto(entry.contactId, context);
            Bitmap bmp = BitmapUtils.decodeBitmap(callerPhoto);
            if (callerPhoto != null) {
                callerInfo.avatar = BitmapUtils.createAvatar(bmp);
            }
            callerInfo.displayName = entry.name == null ? phoneNumber : entry.name;
        } else {
            callerInfo.displayName = phoneNumber;
        }
        date.append(currentTimeM).append(" ").append(missedText);

        title = getString(R.string.call_show_title_miss);
        cataString = date.toString();

        callerInfo.title = title;
        callerInfo.summary = cataString;
        callerInfo.phoneNumber = phoneNumber;
        callerInfo.actionType = 1;
        Drawable drawLeft = context.getResources().getDrawable(R.drawable.call_show_history);
        callerInfo.actionIcon = drawLeft;
        notifier.show(callerInfo);
        // 未接来电
        ActionLogger.logAction(context, 4);
    }

    @SuppressWarnings("deprecation")
    private String getString(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public final void loadAd() {
        AdCache adCache = AdCache.getInstance(this.context);
        if (!CallShowHelper.isAdEnabled(adCache.context)) {
            return;
        }
        long lastLoadTime = CallShowPrefs.getLong(adCache.context, "ap_key_last_load_ad_time");
        CallShowConfig intervalConfig = CallShowConfig.getInstance(adCache.context);
        int defaultInterval = intervalConfig.getInt("cs.ad.interval.load.m", 360);
        int intervalMinutes = intervalConfig.remoteConfig.getInt(intervalConfig.context, "7PedGob", defaultInterval);
        // The interval is configured in minutes with a default of 360 (6 hours), and a negative
        // value falls back to 360. For example, 30 gives 1,800,000 ms, and 0 lets any elapsed time
        // pass.
        long loadInterval = (intervalMinutes < 0 ? 360 : intervalMinutes) * 60000L;
        long currentTime = System.currentTimeMillis();
        boolean canLoad;
        // load only when the load interval has passed and today's show limit is not reached
        if (currentTime < lastLoadTime || currentTime - lastLoadTime > loadInterval) {
            int showCount = CallShowPrefs.getInt(adCache.context, "ap_key_last_show_ad_count");
            CallShowConfig countConfig = CallShowConfig.getInstance(adCache.context);
            int defaultMaxCount = countConfig.getInt("cs.ad.max.count", 2);
            int maxCount = countConfig.remoteConfig.getInt(countConfig.context, "4GxFWHP", defaultMaxCount);
            // A limit of zero or less falls back to 2.
            int showLimit = maxCount <= 0 ? 2 : maxCount;
            long lastShowTime = CallShowPrefs.getLong(adCache.context, "ap_key_last_show_ad_time");
            long now = System.currentTimeMillis();
            // A load is blocked only when the count has reached the limit and the last show was
            // within 24 hours. For example, with limit 2 and count 2, a last show 3 hours ago
            // blocks the load, while one 25 hours ago allows it.
            canLoad = !(showCount >= showLimit && now - lastShowTime <= 86400000L);
        } else {
            canLoad = false;
        }
        // This ad test is the inverse of AdCache.getValidAd: a new load starts only when there is
        // no usable cached ad.
        if (canLoad && (adCache.loader == null || !adCache.loader.isLoading())
                && (adCache.ad == null || adCache.ad.isExpired() || adCache.ad.isRecordedImpression())) {
            CallShowConfig strategyConfig = CallShowConfig.getInstance(adCache.context);
            // The default strategy comes from SourceStrategyProp through the local property, and
            // the remote value, read with two keys, overrides it.
            String defaultStrategy = StarkConfigUtils.getSourceStrategyString(strategyConfig, "cs.ad.strategy",
                    org.galvalor.strategy.SourceStrategyProp.getInstance(strategyConfig.context).get("cs.ad.strategy"));
            String sourceStrategy = strategyConfig.remoteConfig.getSourceStrategyString(strategyConfig.context,
                    "xa2ZSX0", "Ma2WEit", defaultStrategy);
            String expireTimeStrategy = CallShowConfig.getInstance(adCache.context)
                    .getStringOrDefault("cs.ad.expire.time.strategy", "");
            CallShowConfig timeoutConfig = CallShowConfig.getInstance(adCache.context);
            int defaultTimeout = timeoutConfig.getInt("cs.ad.source.timeout.second", 20);
            int timeoutSeconds = timeoutConfig.remoteConfig.getInt(timeoutConfig.context, "yHxCsPP", defaultTimeout);
            // The per-source timeout is set in seconds: zero or less falls back to 20 seconds, and
            // 15 gives 15000 ms.
            long sourceTimeout = 1000L * (timeoutSeconds <= 0 ? 20 : timeoutSeconds);
            CallShowConfig waitingConfig = CallShowConfig.getInstance(adCache.context);
            int defaultWaiting = waitingConfig.getInt("cs.ad.best.waiting.second", 5);
            int waitingSeconds = waitingConfig.remoteConfig.getInt(waitingConfig.context, "7Pbm4KU", defaultWaiting);
            // The best waiting time works the same way, with a default of 5 seconds.
            long bestWaitingTime = 1000L * (waitingSeconds <= 0 ? 5 : waitingSeconds);
            CallShowConfig requestConfig = CallShowConfig.getInstance(adCache.context);
            int defaultRequestType = requestConfig.getInt("cs.ad.request.type", 1);
            // Sources are requested in parallel only when the value is exactly 1.
            boolean parallelRequest = requestConfig.remoteConfig.getInt(requestConfig.context, "m789Az",
                    defaultRequestType) == 1;
            CallShowConfig fbConfig = CallShowConfig.getInstance(adCache.context);
            int defaultFbCheck = fbConfig.getInt("stark.check.fb.app.enable", 0);
            int fbCheck = fbConfig.remoteConfig.getInt(fbConfig.context, "HGXabvn", defaultFbCheck);
            // Values outside 0 to 1 become 0, so only 1 enables the check.
            boolean checkFbApp = (fbCheck > 1 || fbCheck < 0 ? 0 : fbCheck) == 1;
            adCache.loader = new NativeAdLoader.Builder(adCache.context, "M-CallShow-S-0009")
                    .forNativeAdSourcesByStrategy(sourceStrategy, sourceTimeout)
                    .withNativeAdOptions(new NativeAdOptions.Builder().setBestWaitingTime(bestWaitingTime)
                            .setParallelRequest(parallelRequest)
                            .setPrepareBanner(true).setCheckFbApp(checkFbApp)
                            .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                            .setAdSourceExpireTimeStrategy(expireTimeStrategy).build()).build();
            // The listener is attached before loadAd, so results are stored into this same cache.
            adCache.loader.setNativeAdListener(new AdCacheListener(adCache));
            adCache.loader.loadAd();
            // The load time is stored when the request is made, not when it succeeds, so a failed
            // load also waits out the full interval.
            CallShowPrefs.putLong(adCache.context, "ap_key_last_load_ad_time", System.currentTimeMillis());
            ActionLogger.logAction(adCache.context, 5);
        }
    }
}
