/*
 * Places guide cards in three slots, TOP, UNTIME and TIMELINE, and decides when the low-battery
 * and charge-complete scene cards appear. triggerCard fetches the next card from GuideCardManager,
 * then on the main thread announces it over EventBus and queues it by its position string.
 * showCard, replaceCard and removeCard later move the built CardEntry into TopCards,
 * PendingItemRegistry or TimelineCards. Cards with sortOrder 3 wait until onCardActionDone marks
 * them visible. Shared static state is the batteryStatus snapshot read by checkLowPowerScene and
 * lowBatteryFlag, which logCardShow sets when a type 11 card is shown.
 */
package app.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import com.taldario.battery.ChargingManager;
import config.remote.CardRemoteConfig;
import app.model.BatteryStatus;
import app.model.CardEntry;
import app.event.BusEvent;
import locker.cards.CardList;
import scene.LowPowerCard;
import storage.charge.ChargePrefsBase;

/**
 *
 * 卡片缓存控制
 */
public class CardScheduler {

    private static final String TAG = CardScheduler.class.getSimpleName();
    /**
     * Bound to the main looper, so triggerCard's placement work runs on the main thread whichever
     * thread calls it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Type 11 is the same value logCardShow treats as the low-battery card when it sets
     * lowBatteryFlag.
     */
    public static boolean isLowBatteryCard(int type) {
        if (type == 11)
            return true;
        return false;
    }

    /**
     * 触发后台的卡片
     */
    public static synchronized void triggerCard(Context context) {
        // The method proceeds only when checkExpired returns true and no card is showing. It is
        // synchronized on the class, so these checks and the getNextCard fetch run one call at a
        // time. The posted placement runs later on the main thread, outside that lock.
        if (!GuideCardManager.getInstance(context).checkExpired()) {
            return;
        }
        if (GuideCardManager.getInstance(context).isShowing()) {
            return;
        }

        final GuideCardManager.CardInfo card = GuideCardManager.getInstance(context).getNextCard();
        if (card == null) {
            return;
        }
        // A card whose type isSceneEnabled reports true is dropped here without being posted or
        // queued.
        if (GuideCardManager.getInstance(context).isSceneEnabled(card.type)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view of a sortOrder 3 card is taken from its callback on the main thread,
                // before the event check below.
                if (card.sortOrder == 3 && card.callback != null) {
                    card.view = card.callback.getView();
                }
                // 类型 3 的卡片需有回调且可见后才通知展示
                if (!com.taldario.battery.ChargingManager.getInstance(context).isActive() && !(card.sortOrder == 3
                        && (card.callback == null || !card.visible))) {
                    // A card held back here is still queued below, and onCardActionDone posts 379
                    // for it once its matching action completes.
                    EventBus.getDefault().post(new BusEvent(379, card));
                }
                // TOP and UNTIME cards are enqueued only while their registry (TopCards or
                // PendingItemRegistry) holds nothing, so a stored card is never displaced.
                // TIMELINE cards always get a CardEntry from CardList. Any other position string
                // leaves the card unplaced.
                if ("TOP".equals(card.position)) {
                    if (!TopCards.hasItems()) {
                        TopCardQueue.enqueue(card);
                    }
                } else if ("UNTIME".equals(card.position)) {
                    if (!PendingItemRegistry.hasItems()) {
                        UntimeCardQueue.enqueue(card);
                    }
                } else if ("TIMELINE".equals(card.position)) {
                    CardEntry cardEntry = CardList.createItem(context, card);
                    cardEntry.info = card;
                    // cardEntry.info is the same CardInfo object as card, so this also marks the
                    // captured card dismissed.
                    cardEntry.info.dismissed = true;
                    TimelineCards.add(cardEntry);
                }
            }
        });
    }

    /**
     * Latest battery snapshot read by checkLowPowerScene; while it is null that method returns at
     * once. It is not assigned within this class.
     */
    public static BatteryStatus batteryStatus = null;

    /**
     * 检查低电量卡片
     */
    public static void checkLowPowerScene(Context context) {
        if (batteryStatus == null) {
            return;
        }

        final int currentLevel = batteryStatus.level;
        final boolean isCharging = batteryStatus.isCharging();
        // Only a level of 30 or less while not charging enters the low-power branch. For example,
        // level 45, or level 25 while charging, posts event 380 instead.
        if (currentLevel <= 30 && !isCharging) {
            //低电量
            if (context != null && CardRemoteConfig.getInstance(context).isSceneCardEnabled()) {
                // The switch defaults to 1, and a negative config value is also read as 1. Only a
                // non-negative value other than 1 closes the entry.
                int value = CardRemoteConfig.getInstance(context).getConfigInt("low.power.scene.card.switch", "", 1);
                if (value < 0) {
                    value = 1;
                }
                boolean isOpen = value == 1;
                //是否开启入口
                if (isOpen) {
                    // After a low-battery card has been shown (lowBatteryFlag), only levels below
                    // 20 repost it, so levels 20 to 30 post nothing from then on.
                    if (lowBatteryFlag && currentLevel < 20) {
                        LowPowerCard.postLowPowerCard(context, currentLevel);
                    }

                    // Before any low-battery card is shown, three tiers are tried in turn: 30, 20,
                    // then 10. Each tier has its own stored deletion time and its own remote
                    // interval in hours (default 2, negative values reset to 2). A tier counts as
                    // handled when its interval has not yet passed or when it posts, and a handled
                    // tier stops the lower ones.
                    if (!lowBatteryFlag) {
                        boolean isShow = false;
                        long lastTime = ChargePrefsBase.getLong(context, "low_power_30_del_time", 0L);
                        int value30 = CardRemoteConfig.getInstance(context).getConfigInt("lpc30.del.interval.h", "", 2);
                        if (value30 < 0) {
                            value30 = 2;
                        }
                        // Converts hours to milliseconds in long arithmetic, so the default 2
                        // gives 7,200,000 ms.
                        long interval30 = value30 * 3600000L;
                        // Example: a time stored 1 hour ago under the default 2-hour interval
                        // marks the tier handled without posting. A stored 0 counts as never
                        // recorded and falls through to the posting branch.
                        if (lastTime > 0 && (System.currentTimeMillis() - lastTime) < interval30) {
                            isShow = true;
                        } else {
                            ChargePrefsBase.putLong(context, "", 0L);
                            // The 30 tier posts only for levels 20 to 30. Below 20, isShow stays
                            // false and the 20 tier is tried.
                            if (currentLevel >= 20) {
                                LowPowerCard.postLowPowerCard(context, currentLevel);
                                isShow = true;
                            }
                        }
                        if (!isShow) {
                            boolean isShow2 = false;
                            long lastTime2 = ChargePrefsBase.getLong(context, "low_power_20_del_time", 0L);
                            int value20 = CardRemoteConfig.getInstance(context).getConfigInt("lpc20.del.interval.h", "", 2);
                            if (value20 < 0) {
                                value20 = 2;
                            }
                            long interval20 = value20 * 3600000L;
                            if (lastTime2 > 0 && (System.currentTimeMillis() - lastTime2) < interval20) {
                                isShow2 = true;
                            } else {
                                ChargePrefsBase.putLong(context, "", 0L);
                                // The 20 tier posts for levels 10 and up. Below 10, control passes
                                // to the 10 tier.
                                if (currentLevel >= 10) {
                                    LowPowerCard.postLowPowerCard(context, currentLevel);
                                    isShow2 = true;
                                }
                            }
                            if (!isShow2) {
                                long lastTime3 = ChargePrefsBase.getLong(context, "low_power_10_del_time", 0L);
                                int value10 = CardRemoteConfig.getInstance(context).getConfigInt("lpc10.del.interval.h", "", 2);
                                if (value10 < 0) {
                                    value10 = 2;
                                }
                                long interval10 = value10 * 3600000L;
                                // The last tier has no level floor. It posts whenever no time is
                                // stored or its interval has passed, so level 5 with no stored
                                // time posts.
                                if (lastTime3 <= 0 || (System.currentTimeMillis() - lastTime3) >= interval10) {
                                    ChargePrefsBase.putLong(context, "", 0L);
                                    LowPowerCard.postLowPowerCard(context, currentLevel);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            EventBus.getDefault().post(new BusEvent(380));
        }
    }

    /**
     * Volatile because logCardShow writes it and checkLowPowerScene reads it, possibly on
     * different threads. Nothing in this class sets it back to false.
     */
    public static volatile boolean lowBatteryFlag = false;

    /**
     * 展示充电完成卡片
     */
    public static void showChargeCompleteCard(Context context, CardEntry item) {
        // The card is enabled only when scene cards are on remotely and the charging-finish switch
        // resolves to 1 (negative values count as 1). ChargingManager must also report enabled.
        boolean isEnabled = false;
        if (CardRemoteConfig.getInstance(context).isSceneCardEnabled()) {
            int value = CardRemoteConfig.getInstance(context).getConfigInt("charging.finish.scene.card.switch", "", 1);
            if (value < 0) {
                value = 1;
            }
            boolean isOpen = value == 1;
            //是否开启入口
            if (isOpen) {
                isEnabled = true;
            }
        }
        if (isEnabled && ChargingManager.getInstance(context).isEnabled()) {
            // Builds a new type 12 card whose position comes from remote config, falling back to
            // TIMELINE when isValidPosition rejects it. The card replaces the caller's item.info
            // and travels with event 382.
            GuideCardManager.CardInfo card = new GuideCardManager.CardInfo();
            card.type = 12;
            //可在云控上配置卡片的展示位置
            String position = CardRemoteConfig.getInstance(context).getConfigString("charging.finish.scene.card.position", "", "TIMELINE");
            if (!GuideCardManager.isValidPosition(position)) {
                position = "TIMELINE";
            }
            card.position = position;
            item.info = card;
            EventBus.getDefault().post(new BusEvent(382, item));
        }
    }

    /**
     * 卡片行为完成
     */
    public static void onCardActionDone(Context context, int type) {
        // Only sortOrder 3 cards whose type matches are affected. The search runs in order:
        // current TOP queue item, then current UNTIME queue item, then the first matching timeline
        // entry. The first match wins, and the rest are not checked.
        if (!com.taldario.battery.ChargingManager.getInstance(context).isEnabled()) {
            return;
        }
        CardEntry cardEntry = null;
        GuideCardManager.CardInfo card = null;
        card = TopCardQueue.getCurrentItem();
        if (card != null && card.sortOrder == 3 && type == card.type) {
            // Setting visible satisfies triggerCard's gate. A clickable card then posts event 389,
            // and any other card is re-announced with 379.
            card.visible = true;
            if (card.clickable) {
                EventBus.getDefault().post(new BusEvent(389));
            } else {
                EventBus.getDefault().post(new BusEvent(379, card));
            }
            return;
        }
        card = UntimeCardQueue.getCurrentItem();
        if (card != null && card.sortOrder == 3 && type == card.type) {
            card.visible = true;
            if (card.clickable) {
                EventBus.getDefault().post(new BusEvent(389));
            } else {
                EventBus.getDefault().post(new BusEvent(379, card));
            }
            return;
        }
        if (TimelineCards.size() > 0) {
            for (CardEntry entry : TimelineCards.getAll()) {
                if (entry.info != null && entry.info.sortOrder == 3 && type == entry.info.type) {
                    cardEntry = entry;
                    card = entry.info;
                    break;
                }
            }

            if (cardEntry != null && card != null) {
                card.visible = true;
                // The entry is removed and added again, then marked dismissed. A clickable card
                // reposts the whole timeline through ItemEventPoster, and any other card posts
                // event 385 with the entry.
                TimelineCards.remove(cardEntry);
                TimelineCards.add(cardEntry);
                card.dismissed = true;
                if (card.clickable) {
                    ItemEventPoster.postItems(TimelineCards.getAll(), true);
                } else {
                    EventBus.getDefault().post(new BusEvent(385, cardEntry));
                }
            }
        }
    }

    /**
     * 展示卡片
     */
    public static void showCard(GuideCardManager.CardInfo card, CardEntry item) {
        // A pending type in TopCards or PendingItemRegistry takes precedence over the position
        // string. The item is stored only while that registry is empty. Otherwise a TIMELINE card
        // is appended with dismissed set, and other positions are ignored.
        if (TopCards.isPending(card.type)) {
            if (!TopCards.hasItems()) {
                TopCards.storeItem(card.type, item);
            }
        } else if (PendingItemRegistry.isPending(card.type)) {
            if (!PendingItemRegistry.hasItems()) {
                PendingItemRegistry.storeItem(card.type, item);
            }
        } else if ("TIMELINE".equals(card.position)) {
            card.dismissed = true;
            TimelineCards.add(item);
        }
    }

    /**
     * 替换卡片
     */
    public static void replaceCard(GuideCardManager.CardInfo card, CardEntry item) {
        // Unlike showCard, this routes by position and overwrites. It sets the current id to the
        // card type and stores the item even if the registry already holds one. A null card is
        // ignored.
        if (card == null) {
            return;
        }
        if ("TOP".equals(card.position)) {
            TopCards.setCurrentId(card.type);
            TopCards.storeItem(card.type, item);
        } else if ("UNTIME".equals(card.position)) {
            PendingItemRegistry.setCurrentId(card.type);
            PendingItemRegistry.storeItem(card.type, item);
        } else if ("TIMELINE".equals(card.position)) {
            card.dismissed = true;
            TimelineCards.add(item);
        }
    }

    /**
     * 移除卡片
     */
    public static void removeCard(CardEntry item) {
        // A TOP or UNTIME card clears its whole queue and resets its registry, not just this item,
        // while a TIMELINE card removes only this entry. A null item or a null info does nothing.
        if (item == null || item.info == null) {
            return;
        }
        if ("TOP".equals(item.info.position)) {
            TopCardQueue.clear();
            TopCards.reset();
        } else if ("UNTIME".equals(item.info.position)) {
            UntimeCardQueue.clear();
            PendingItemRegistry.reset();
        } else if ("TIMELINE".equals(item.info.position)) {
            TimelineCards.remove(item);
        }

    }

    /**
     * 统计卡片的展示
     */
    public static void logCardShow(Context context, int type) {
        // Every listed type logs a show event. Types 7, 8, 1 and 6 also update a daily record with
        // today's formatted date and store a timestamp, and types 2 and 3 bump stored counters.
        // Types 15 to 18 read the clock again rather than use currentTime. Unlisted types do
        // nothing.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
        String time = dateFormat.format(new Date());
        switch (type) {

            case 7:
                setDailyRecord(context, "", time);
                appendDailyRecord(context, "", time);
                ChargePrefsBase.putLong(context, "", currentTime);
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_call_reminder_gdc_card");
                break;

            case 8:
                setDailyRecord(context, "", time);
                appendDailyRecord(context, "", time);
                ChargePrefsBase.putLong(context, "", currentTime);
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_notification_cleaner_gdc_card");
                break;

            case 1:
                setDailyRecord(context, "", time);
                appendDailyRecord(context, "", time);
                ChargePrefsBase.putLong(context, "", currentTime);
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_disable_system_lock_gdc_card");
                break;


            case 6:
                setDailyRecord(context, "", time);
                appendDailyRecord(context, "", time);
                ChargePrefsBase.putLong(context, "", currentTime);
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_app_lock_gdc_card");
                break;

            case 11:
                // Marking the low-battery card shown switches checkLowPowerScene from the tiered
                // path to the below-20 repost path.
                lowBatteryFlag = true;
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_low_battery_card");
                break;

            case 12:
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_charge_complete_card");
                break;


            case 2:
                // Reads the stored counter and writes it back one higher.
                int nt = ChargePrefsBase.getInt(context, "", 0);
                ChargePrefsBase.putInt(context, "", nt + 1);
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_weather_forecast_card");
                break;

            case 3:
                ChargePrefsBase.putLong(context, "", currentTime);
                int ntg = ChargePrefsBase.getInt(context, "", 0);
                ChargePrefsBase.putInt(context, "", ntg + 1);
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_weather_change_card");
                break;

            case 15:
                ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
                ProxyAlexLogger.logSimpleXALShow(
                        "smart_locker",
                        "sl_boost_card");
                break;

            case 16:
                ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
                ProxyAlexLogger.logSimpleXALShow(
                        "smart_locker",
                        "sl_boost_two_card");
                break;

            case 17:
                ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
                ProxyAlexLogger.logSimpleXALShow(
                        "smart_locker",
                        "sl_boost_three_card");
                break;

            case 18:
                ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
                ProxyAlexLogger.logSimpleXALShow(
                        "smart_locker",
                        "sl_game_card");
                break;
        }
    }

    /**
     * 检查卡片是否激活
     */
    public static boolean isCardActive(GuideCardManager.CardInfo card) {
        // Returns whether the card holds its slot. For TOP, the queue's current item is checked
        // first, then the registry's current entry, and when both are empty the card counts as
        // active. UNTIME mirrors this with UntimeCardQueue and PendingItemRegistry. TIMELINE cards
        // are always active, while a null card or an unknown position gives false.
        if (card != null) {
            if ("TOP".equals(card.position)) {
                if (TopCardQueue.hasItems()) {
                    return TopCardQueue.getCurrentItem().type == card.type;
                } else if (TopCards.hasItems()) {
                    CardEntry item = TopCards.getCurrentItem();
                    return item.info != null && item.info.type == card.type;
                }
                return true;
            } else if ("UNTIME".equals(card.position)) {
                if (UntimeCardQueue.hasItems()) {
                    return UntimeCardQueue.getCurrentItem().type == card.type;
                } else if (PendingItemRegistry.hasItems()) {
                    CardEntry item = PendingItemRegistry.getCurrentItem();
                    return item.info != null && item.info.type == card.type;
                }
                return true;
            } else if ("TIMELINE".equals(card.position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查单日次数
     */
    public static boolean isWithinDailyLimit(Context context, String key, int dailyLimitCount) {
        // Defaults to allowed: a null context, an empty key, or an empty or "NULL" stored value
        // returns true.
        boolean enabled = true;
        if (context == null || TextUtils.isEmpty(key)) {
            return enabled;
        }
        String value = ChargePrefsBase.getString(context, key, "");
        if (!TextUtils.isEmpty(value) && !value.equals("NULL")) {
            int dailyCount = 0;
            try {
                // The count is the number of non-empty comma-separated entries, plus one when
                // today's formatted date is not yet in the string. Example: two stored entries
                // without today gives 3, which exceeds a limit of 2, so the result is false.
                String[] valueArray = value.split(",");
                for (String item : valueArray) {
                    if (!TextUtils.isEmpty(item)) {
                        ++dailyCount;
                    }
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
                String currentTime = dateFormat.format(new Date());
                if (!value.contains(currentTime)) {
                    ++dailyCount;
                }
            } catch (Exception e) {
                // On any exception the stored record is cleared, and whatever count was reached is
                // still compared with the limit.
                ChargePrefsBase.putString(context, key, "");
            }
            // Only a count strictly above the limit blocks, so a count equal to the limit is still
            // allowed.
            if (dailyCount > dailyLimitCount) {
                enabled = false;
            }
        }

        return enabled;
    }

    /**
     * 获取当天次数
     */
    public static int getTodayCount(Context context, String key) {
        // Counts only when the stored string contains today's formatted date. The result is the
        // length of the second comma-separated field. A value with no comma throws inside the try,
        // which clears the record and returns 0.
        if (context == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        int todayMainCount = 0;
        String todayMainCountValue = ChargePrefsBase.getString(context, key, "");
        if (!TextUtils.isEmpty(todayMainCountValue)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
            String currentTime = dateFormat.format(new Date());
            if (todayMainCountValue.contains(currentTime)) {
                try {
                    String[] valueArray = todayMainCountValue.split(",");
                    todayMainCount = valueArray[1].length();
                } catch (Exception e) {
                    ChargePrefsBase.putString(context, key, "");
                }
            }
        }
        return todayMainCount;
    }

    /**
     * Adds value as a new comma-separated entry unless the string already contains it as a
     * substring. An empty record becomes value alone. A null context, an empty key or an empty
     * value does nothing.
     */
    private static void appendDailyRecord(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        String records = ChargePrefsBase.getString(context, key, "");
        if (TextUtils.isEmpty(records)) {
            ChargePrefsBase.putString(context, key, value);
        } else if (!records.contains(value)) {
            records = records + "," + value;
            ChargePrefsBase.putString(context, key, records);
        }
    }

    /**
     * When the stored record already contains value it is kept. Otherwise it is replaced by a
     * record built from value alone, which discards older entries.
     */
    private static void setDailyRecord(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        String records = ChargePrefsBase.getString(context, key, "");
        if (!TextUtils.isEmpty(records) && records.contains(value)) {
            records = records + "";
            ChargePrefsBase.putString(context, key, records);
        } else {
            records = value + "";
            ChargePrefsBase.putString(context, key, records);
        }
    }

}
