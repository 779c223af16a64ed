/*
 * Picks the next card to show from a remotely configured list of card ids, one candidate at a
 * time, and returns the first one whose resolver returns a CardInfo. Each resolver reads remote
 * switches, limits and intervals, and stored timestamps and counters. It checks the TOP or UNTIME
 * queues for a conflicting current item and then fills a CardInfo with a type and a position. A
 * cursor (switchIndex) together with restartPending lets a card that closed without being
 * dismissed be offered again on the next call. Resolvers of timed cards start a 100 ms polling
 * Timer that calls the card scheduler once five minutes have passed.
 */
package app.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.model.CardEntry;
import app.charge.ChargeStatus;
import config.remote.CardRemoteConfig;
import app.weather.WeatherPrefs;
import scene.ItemResolver;
import scene.SceneConfig;
import storage.charge.ChargePrefsBase;
import d.weather.TemperatureViewUtils;
import d.weather.WeatherManager;
import com.taldario.battery.ChargingManager;
import com.taldario.locker.CardRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideCardManager {
    private static final String TAG = GuideCardManager.class.getSimpleName();

    /**
     * Scene types that count as enabled, filled with 2, 3 and 4 by the constructor; isSceneEnabled
     * also treats boost subtypes 15 to 17 as enabled through entry 4.
     */
    private List<Integer> scenes;
    /**
     * Cursor into the card id list. getNextCard leaves it one past the position of the card it
     * returned, and onCardClosed may step it back by one.
     */
    private int switchIndex;
    /**
     * When true, the next getNextCard resumes at switchIndex instead of restarting at position 0;
     * that call consumes the flag.
     */
    private boolean restartPending;
    private Context context;
    /**
     * Reported by isShowing. getNextCard sets it on entry and clears it when no card is found or
     * the found card's scene is not enabled.
     */
    private boolean cardShowing;
    private Timer timer;
    /**
     * Time at which startTimer last ran; 0 means no timed card is counted, which checkExpired
     * treats as expired.
     */
    private long startTime;
    /**
     * True between startTimer and onCardClosed or reset. onCardClosed reads it to decide whether
     * to rewind the cursor.
     */
    private boolean timerRunning;
    /**
     * 300,000 ms, which is five minutes, used both by the timer task and by checkExpired.
     */
    private final long timeoutMillis = 300000L;
    private static GuideCardManager instance;

    /**
     * Plain mutable record that a resolver returns; only type, position, action, payload and
     * callback are filled in this class.
     */
    public static final class CardInfo {
        public boolean clickable;
        public int flags;
        public int payloadFlags;
        public boolean visible;
        public int sortOrder;
        public boolean dismissed;
        public boolean pendingReplace;
        public View view;

        public String subtitle;
        public String tag;
        public String iconUrl;
        public String action;
        public String payload;
        public boolean enabled;
        public String title;
        public String position;
        public int level;
        public CardCallback callback;

        /**
         * Card type; resolvers set 1, 2, 3, 6, 7, 8 or 18, or 15, 16 or 17 for the boost rotation.
         */
        public int type;

        /**
         * Cards start enabled; the other fields keep Java defaults (false, 0, null).
         */
        public CardInfo() {
            this.enabled = true;
        }

        /**
         * Type 4 and the three rotating subtypes 15, 16 and 17 that resolveBoostCard hands out all
         * count as boost.
         */
        public final boolean isBoostType() {
            return this.type == 4
                    || this.type == 15
                    || this.type == 16
                    || this.type == 17;
        }
    }

    /**
     * Supplied with cards registered in CardRegistry. The guide card resolvers call isReady and
     * isExpanded to gate a card, and they pass the same callback object on in the CardInfo they
     * return.
     */
    public interface CardCallback {
        boolean isReady();
        void onClick(String action);
        void onDismiss();
        boolean isDismissable();
        boolean isExpanded();
        String getTitle();
        String getSubtitle();
        String getButtonText();
        View getView();
    }

    /**
     * Private so that instances come only from getInstance; the default scene list enables weather
     * (2), extreme weather (3) and boost (4).
     */
    private GuideCardManager(Context context) {
        this.context = context;
        this.scenes = new ArrayList<>();
        this.scenes.add(Integer.valueOf(2));
        this.scenes.add(Integer.valueOf(3));
        this.scenes.add(Integer.valueOf(4));
    }

    /**
     * Lazily creates the single instance. It keeps the application context of whichever caller
     * arrives first, and later callers' contexts are ignored.
     */
    public static synchronized GuideCardManager getInstance(Context context) {
        if (instance == null) {
            instance = new GuideCardManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Example: type 16 is not in the list, but it is a boost subtype, so it is enabled exactly
     * when 4 is listed. Type 1 returns false with the default list.
     */
    public final boolean isSceneEnabled(int type) {
        if (scenes.contains(Integer.valueOf(type))) return true;
        // Types other than the boost subtypes that are not listed are disabled.
        if (type != 15 && type != 16 && type != 17) return false;
        return scenes.contains(Integer.valueOf(4));
    }

    /**
     * Walks the configured ids from the start position and returns the first non-null card; ids
     * whose resolver returns null are skipped. Resolvers can change stored queue ids and start the
     * timer as a side effect, so the whole search runs under the instance lock.
     */
    public final synchronized CardInfo getNextCard() {
        cardShowing = true;
        List<Integer> cardIds = CardRemoteConfig.getInstance(context).getCardIds();
        // A missing id list means nothing can show, so the showing flag set above is cleared
        // before returning.
        if (cardIds == null) { cardShowing = false; return null; }

        // Clamps a cursor left past the end, for example after the remote list shrank, so a
        // resumed search starts at position 0.
        if (switchIndex >= cardIds.size()) {
            switchIndex = 0;
        }

        // Example: ids [1, 2, 3] and the card at position 1 was returned, leaving switchIndex at
        // 2. A close without dismissal sets it to 1 with restartPending, so the next call starts
        // at i = 1 and offers that card again. A plain call restarts at 0.
        int startPos;
        if (restartPending) {
            restartPending = false;
            startPos = switchIndex;
        } else {
            startPos = 0;
            switchIndex = 0;
        }

        for (int i = startPos; i < cardIds.size(); i++) {
            // Advanced before resolving, so after a return the cursor is one past the returned
            // card's position.
            switchIndex++;
            int cardId = cardIds.get(i).intValue();

            CardInfo info;
            // Ids above 500 are handed to ItemResolver; the switch below covers the ids at or
            // below 500, and any id it does not list yields null.
            if (cardId > 500) {
                info = ItemResolver.resolveItem(context, cardId);
            } else {
                switch (cardId) {
                    case 1:
                        info = resolveSysLockerGuideCard();
                        break;
                    case 2:
                        info = resolveWeatherCard();
                        break;
                    case 3:
                        info = resolveExtremeWeatherCard();
                        break;
                    case 4:
                        info = resolveBoostCard();
                        break;
                    case 18:
                        info = resolveSceneCard();
                        break;
                    case 100:
                        info = resolveComboCard();
                        break;
                    default:
                        info = null;
                        break;
                }
            }

            // The card is returned even when its scene type is not enabled; in that case only the
            // showing flag is cleared.
            if (info != null) {
                if (!isSceneEnabled(info.type)) {
                    cardShowing = false;
                }
                return info;
            }
        }

        cardShowing = false;
        return null;
    }

    // 1 -> close system locker guide card
    private CardInfo resolveSysLockerGuideCard() {
        // Reached for id 1. Each check below returns null to skip the card, so getNextCard moves
        // on to the next id.
        if (context == null || !isGuideCardEnabled(context)) return null;

        CardRemoteConfig config = CardRemoteConfig.getInstance(context);
        int switchOn = config.getConfigInt("close.sys.locker.guide.card.switch", "", 1);
        // A negative remote value falls back to 1, and only exactly 1 counts as on; 0 or 2 both
        // turn the card off.
        if (switchOn < 0) switchOn = 1;
        if (switchOn != 1) return null;
        // This card is offered only while the device is charging.
        if (!ChargeStatus.isCharging(context)) return null;

        // A stored dismissal time of 0 means never dismissed, so the cool-down check is skipped.
        long lastDismiss = ChargePrefsBase.getLong(context, "", 0L);
        if (lastDismiss > 0L) {
            // Math.abs makes a stored time in the future count as elapsed distance too. Example:
            // with the default 72 h the card stays hidden for 259,200,000 ms after a dismissal.
            long elapsed = Math.abs(System.currentTimeMillis() - lastDismiss);
            int delIntervalHours = CardRemoteConfig.getInstance(context).getConfigInt("csl.gc.del.interval.h", "", 72);
            if (delIntervalHours < 0) delIntervalHours = 72;
            if (elapsed < (long) delIntervalHours * 60L * 60L * 1000L) return null;
        }

        // Non-positive values fall back to 3 days for the daily limit check in CardScheduler.
        int maxDays = CardRemoteConfig.getInstance(context).getConfigInt("", "", 3);
        if (maxDays <= 0) maxDays = 3;
        if (!CardScheduler.isWithinDailyLimit(context, "", maxDays)) return null;

        int todayCount = CardScheduler.getTodayCount(context, "");
        int maxTimes = CardRemoteConfig.getInstance(context).getConfigInt("csl.gc.max.times.today", "", 2);
        if (maxTimes <= 0) maxTimes = 2;
        // Default cap of 2 shows per day; a count equal to the cap already blocks.
        if (todayCount >= maxTimes) return null;

        // If nothing is stored, elapsed equals the current epoch time and passes any interval. The
        // test uses <=, so exactly 24 h (86,400,000 ms) after the last show is still too early.
        long lastShown = ChargePrefsBase.getLong(context, "", 0L);
        long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
        int interval = CardRemoteConfig.getInstance(context).getConfigInt(
                "close.sys.locker.guide.card.interval", "", 24);
        if (interval < 0) interval = 24;
        if (elapsed <= interval * 60L * 60L * 1000L) return null;

        // The position is not validated here. Only TOP and UNTIME get a conflict check, so any
        // other value skips it.
        String position = CardRemoteConfig.getInstance(context).getGuideCardPosition();
        // Guide cards yield to any item already queued at their position, whatever its type.
        if ("TOP".equals(position)) {
            if (TopCardQueue.hasItems() || TopCards.hasItems()) return null;
        } else if ("UNTIME".equals(position)) {
            if (UntimeCardQueue.hasItems() || PendingItemRegistry.hasItems()) return null;
        }

        // No callback or action is attached; only type 1 and the position are set.
        CardInfo info = new CardInfo();
        info.type = 1;
        info.position = position;
        return info;
    }

    // "nc" -> notification clean guide card
    private CardInfo resolveNotificationCleanCard() {
        // Reached only through resolveComboCard for the sequence entry nc, and it applies the same
        // gating steps as the other guide cards.
        if (context == null || !isGuideCardEnabled(context)) return null;

        CardRemoteConfig config = CardRemoteConfig.getInstance(context);
        int switchOn = config.getConfigInt("notification.clean.guide.card.switch", "", 1);
        if (switchOn < 0) switchOn = 1;
        if (switchOn != 1) return null;

        // The card needs a registered type-8 entry whose callback reports ready and not expanded;
        // without such an entry ready stays false and the method returns null.
        boolean ready = false;
        boolean expanded = false;
        CardInfo registered = CardRegistry.getCardInfo(8);
        if (registered != null && registered.callback != null) {
            ready = registered.callback.isReady();
            expanded = registered.callback.isExpanded();
        }
        // Passing this check also guarantees that registered and its callback are non-null for the
        // copy at the end.
        if (!ready || expanded) return null;

        long lastDismiss = ChargePrefsBase.getLong(context, "", 0L);
        if (lastDismiss > 0L) {
            long elapsed = Math.abs(System.currentTimeMillis() - lastDismiss);
            int delIntervalHours = CardRemoteConfig.getInstance(context).getConfigInt("nc.gc.del.interval.h", "", 72);
            if (delIntervalHours < 0) delIntervalHours = 72;
            if (elapsed < (long) delIntervalHours * 60L * 60L * 1000L) return null;
        }

        int maxDays = CardRemoteConfig.getInstance(context).getConfigInt("nc.gc.max.days", "", 3);
        if (maxDays <= 0) maxDays = 3;
        if (!CardScheduler.isWithinDailyLimit(context, "", maxDays)) return null;

        int todayCount = CardScheduler.getTodayCount(context, "");
        int maxTimes = CardRemoteConfig.getInstance(context).getConfigInt("nc.gc.max.times.today", "", 2);
        if (maxTimes <= 0) maxTimes = 2;
        if (todayCount >= maxTimes) return null;

        long lastShown = ChargePrefsBase.getLong(context, "", 0L);
        long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
        CardRemoteConfig intervalConfig = CardRemoteConfig.getInstance(context);
        // The interval comes in two steps: a local default of 24 taken from getLong, then the
        // remote value with that default. A negative result falls back to 24 hours.
        long defaultInterval = intervalConfig.getLong("notification.clean.guide.card.interval", 24L);
        long interval = intervalConfig.remoteConfig.getLong(intervalConfig.appContext, "", defaultInterval);
        if (interval < 0L) interval = 24L;
        if (elapsed <= interval * 60L * 60L * 1000L) return null;

        String position = CardRemoteConfig.getInstance(context).getConfigString(
                "notification.clean.guide.card.position", "", "UNTIME"
        );
        // Any position other than TOP, UNTIME or TIMELINE, including an empty one, becomes UNTIME.
        if (!isValidPosition(position)) position = "UNTIME";
        if ("TOP".equals(position)) {
            if (TopCardQueue.hasItems() || TopCards.hasItems()) return null;
        } else if ("UNTIME".equals(position)) {
            if (UntimeCardQueue.hasItems() || PendingItemRegistry.hasItems()) return null;
        }

        CardInfo info = new CardInfo();
        info.type = 8;
        info.position = position;
        // The returned card shares the registered callback object, so clicks and dismissals go to
        // the registered card's handler.
        if (registered.callback != null) {
            info.callback = registered.callback;
        }
        return info;
    }

    // 2 -> weather card
    private CardInfo resolveWeatherCard() {
        // Requires the temperature view, the global scene card switch and a stored weather flag
        // that defaults to true.
        if (context == null || !TemperatureViewUtils.isEnabled(context)) return null;
        if (!isSwitchOn(context)) return null;
        if (!WeatherPrefs.getBoolean(context, "", true)) return null;

        long lastDismissTime = ChargePrefsBase.getLong(context, "", 0L);
        // With no stored time the current time is compared with itself. sameDay is then true, so
        // the lastDismissTime != 0 test below is what sends that case to the first-show branch.
        boolean sameDay = DisplayUtils.isSameDay(
                lastDismissTime == 0L ? System.currentTimeMillis() : lastDismissTime, System.currentTimeMillis());

        // Repeat showing on the day of the stored time. Example: stored at 10:00 today, at 20:00
        // with a stored count of 1 the card shows, while at 18:59 or with a count of 2 it does
        // not.
        if (sameDay && lastDismissTime != 0L) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            if (now.get(Calendar.HOUR_OF_DAY) < 19) return null;
            int dismissCount = ChargePrefsBase.getInt(context, "", 0);
            if (dismissCount >= 2) return null;
            CardInfo info = new CardInfo();
            info.type = 2;
            info.position = CardRemoteConfig.getInstance(context).getWeatherCardPosition();
            if ("TOP".equals(info.position)) {
                // Unlike guide cards, weather cards conflict only with a queued item of a
                // different type, so an existing weather item does not block a new one.
                boolean hasConflict = TopCardQueue.hasItems() && TopCardQueue.getCurrentItem().type != 2;
                boolean hasTopItemConflict = TopCards.hasItems()
                        && TopCards.getCurrentItem().info != null
                        && TopCards.getCurrentItem().info.type != 2;
                if (hasConflict || hasTopItemConflict) return null;
                // Records type 2 as the current TOP id so that later checks see the weather card
                // as the current item.
                TopCards.setCurrentId(2);
            } else if ("UNTIME".equals(info.position)) {
                boolean hasConflict = UntimeCardQueue.hasItems() && UntimeCardQueue.getCurrentItem().type != 2;
                boolean hasUntimeItemConflict = PendingItemRegistry.hasItems()
                        && PendingItemRegistry.getCurrentItem().info != null
                        && PendingItemRegistry.getCurrentItem().info.type != 2;
                if (hasConflict || hasUntimeItemConflict) return null;
                PendingItemRegistry.setCurrentId(2);
            }
            // Starts the five-minute display timer on the singleton and clears the weather
            // notified flag; the extreme weather card sets the same flag to true instead.
            getInstance(context).startTimer();
            WeatherManager.getInstance(context).setNotified(false);
            return info;
        }

        // First show, or a stored time from an earlier day. Only a missing time is replaced with
        // now, and the counter is reset to 0 in both cases.
        if (lastDismissTime == 0L) {
            ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
        }
        ChargePrefsBase.putInt(context, "", 0);
        CardInfo info = new CardInfo();
        info.type = 2;
        info.position = CardRemoteConfig.getInstance(context).getWeatherCardPosition();
        if ("TOP".equals(info.position)) {
            boolean hasConflict = TopCardQueue.hasItems() && TopCardQueue.getCurrentItem().type != 2;
            boolean hasTopItemConflict = TopCards.hasItems()
                    && TopCards.getCurrentItem().info != null
                    && TopCards.getCurrentItem().info.type != 2;
            if (hasConflict || hasTopItemConflict) return null;
            TopCards.setCurrentId(2);
        } else if ("UNTIME".equals(info.position)) {
            boolean hasConflict = UntimeCardQueue.hasItems() && UntimeCardQueue.getCurrentItem().type != 2;
            boolean hasUntimeItemConflict = PendingItemRegistry.hasItems()
                    && PendingItemRegistry.getCurrentItem().info != null
                    && PendingItemRegistry.getCurrentItem().info.type != 2;
            if (hasConflict || hasUntimeItemConflict) return null;
            PendingItemRegistry.setCurrentId(2);
        }
        getInstance(context).startTimer();
        WeatherManager.getInstance(context).setNotified(false);
        return info;
    }

    // 3 -> extreme weather card
    private CardInfo resolveExtremeWeatherCard() {
        // Reached for id 3, with the same three entry checks as the weather card.
        if (context == null || !TemperatureViewUtils.isEnabled(context)) return null;
        if (!isSwitchOn(context)) return null;
        if (!WeatherPrefs.getBoolean(context, "", true)) return null;

        long lastDismissTime = ChargePrefsBase.getLong(context, "", 0L);
        // Starts a new day: when nothing is stored or the stored time is from another day, it
        // stamps now and zeroes the counter before the limit is read.
        if (lastDismissTime == 0L || !DisplayUtils.isSameDay(lastDismissTime, System.currentTimeMillis())) {
            ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
            ChargePrefsBase.putInt(context, "", 0);
        }

        int dismissCount = ChargePrefsBase.getInt(context, "", 0);
        int maxCount = CardRemoteConfig.getInstance(context).getConfigInt(
                "extreme.weather.scene.card.max.times.a.day", "", 2);
        if (maxCount <= 0) maxCount = 2;
        // Default of 2 per day; non-positive config values fall back to 2.
        if (dismissCount >= maxCount) return null;

        long lastShown = ChargePrefsBase.getLong(context, "", 0L);
        long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
        int interval = CardRemoteConfig.getInstance(context).getConfigInt(
                "extreme.weather.scene.card.interval", "", 720);
        if (interval < 0) interval = 720;
        // This interval is in minutes. The default 720 minutes is 43,200,000 ms (12 hours), and
        // exactly that gap is still blocked because the test uses <=.
        if (elapsed <= interval * 60L * 1000L) return null;

        CardInfo info = new CardInfo();
        info.type = 3;
        info.position = CardRemoteConfig.getInstance(context).getExtremeWeatherCardPosition();
        // Same conflict rule as the weather card, keyed on type 3.
        if ("TOP".equals(info.position)) {
            boolean hasConflict = TopCardQueue.hasItems() && TopCardQueue.getCurrentItem().type != 3;
            boolean hasTopItemConflict = TopCards.hasItems()
                    && TopCards.getCurrentItem().info != null
                    && TopCards.getCurrentItem().info.type != 3;
            if (hasConflict || hasTopItemConflict) return null;
            TopCards.setCurrentId(3);
        } else if ("UNTIME".equals(info.position)) {
            boolean hasConflict = UntimeCardQueue.hasItems() && UntimeCardQueue.getCurrentItem().type != 3;
            boolean hasUntimeItemConflict = PendingItemRegistry.hasItems()
                    && PendingItemRegistry.getCurrentItem().info != null
                    && PendingItemRegistry.getCurrentItem().info.type != 3;
            if (hasConflict || hasUntimeItemConflict) return null;
            PendingItemRegistry.setCurrentId(3);
        }
        getInstance(context).startTimer();
        // Marks the weather manager as notified, the opposite of the plain weather card.
        WeatherManager.getInstance(context).setNotified(true);
        return info;
    }

    // 4 -> boost card, rotating through types 15/16/17
    private CardInfo resolveBoostCard() {
        // Reached for id 4. Needs the global scene switch and the boost switch; a negative boost
        // switch value becomes 1.
        if (context == null || !isSwitchOn(context)) return null;

        int switchOn = CardRemoteConfig.getInstance(context).getConfigInt("boost.scene.card.switch", "", 1);
        if (switchOn < 0) switchOn = 1;
        if (switchOn != 1) return null;

        // Rotates subtypes from the stored last type: 15 becomes 16, 16 becomes 17, and 17, 0
        // (nothing stored) or any other value restart at 15.
        int lastType = ChargePrefsBase.getInt(context, "", 0);
        int nextType;
        switch (lastType) {
            case 15:
                nextType = 16;
                break;
            case 16:
                nextType = 17;
                break;
            default:
                nextType = 15;
                break;
        }

        String position = CardRemoteConfig.getInstance(context).getBoostCardPosition();
        // The conflict check here runs before the interval check and also guards against null
        // current items. An item of the same subtype does not block.
        if ("TOP".equals(position)) {
            boolean conflict = false;
            if (TopCardQueue.hasItems()) {
                CardInfo current = TopCardQueue.getCurrentItem();
                conflict = current != null && current.type != nextType;
            }
            boolean topItemConflict = false;
            if (TopCards.hasItems()) {
                CardEntry entry = TopCards.getCurrentItem();
                topItemConflict = entry != null && entry.info != null && entry.info.type != nextType;
            }
            if (conflict || topItemConflict) return null;
        } else if ("UNTIME".equals(position)) {
            boolean conflict = false;
            if (UntimeCardQueue.hasItems()) {
                CardInfo current = UntimeCardQueue.getCurrentItem();
                conflict = current != null && current.type != nextType;
            }
            boolean untimeItemConflict = false;
            if (PendingItemRegistry.hasItems()) {
                CardEntry entry = PendingItemRegistry.getCurrentItem();
                untimeItemConflict = entry != null && entry.info != null && entry.info.type != nextType;
            }
            if (conflict || untimeItemConflict) return null;
        }

        long lastShown = ChargePrefsBase.getLong(context, "", 0L);
        long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
        int interval = CardRemoteConfig.getInstance(context).getConfigInt("boost.scene.card.interval", "", 360);
        if (interval < 0) interval = 360;
        // The interval is in minutes, with a default of 360 (21,600,000 ms, 6 hours); an exact
        // match still blocks.
        if (elapsed <= interval * 60L * 1000L) return null;

        CardInfo info = new CardInfo();
        info.type = nextType;
        info.position = position;
        // The queue id is stored only once every check has passed, so a rejected boost card leaves
        // the queues untouched.
        if ("TOP".equals(position)) {
            TopCards.setCurrentId(nextType);
        } else if ("UNTIME".equals(position)) {
            PendingItemRegistry.setCurrentId(nextType);
        }
        getInstance(context).startTimer();
        // Hands the chosen subtype to the charging manager's state so it can schedule an update
        // for it.
        ChargingManager.getInstance(context).state.scheduleUpdate(nextType);
        return info;
    }

    // 18 -> g.sc scene card
    private CardInfo resolveSceneCard() {
        // Reached for id 18. Needs the global scene switch, its own switch (negative becomes 1)
        // and SceneConfig's show window.
        if (context == null || !isSwitchOn(context)) return null;

        int switchOn = CardRemoteConfig.getInstance(context).getConfigInt("g.sc.switch", "", 1);
        if (switchOn < 0) switchOn = 1;
        if (switchOn != 1) return null;
        if (!SceneConfig.isInShowWindow(context)) return null;

        String position = CardRemoteConfig.getInstance(context).getConfigString(
                "g.sc.position", "", "UNTIME");
        // An invalid or empty position falls back to UNTIME, the same default the config lookup
        // uses.
        if (!isValidPosition(position)) position = "UNTIME";

        // Like guide cards, the scene card yields to any queued item at its position.
        if ("TOP".equals(position)) {
            if (TopCardQueue.hasItems() || TopCards.hasItems()) return null;
        } else if ("UNTIME".equals(position)) {
            if (UntimeCardQueue.hasItems() || PendingItemRegistry.hasItems()) return null;
        }

        long lastShown = ChargePrefsBase.getLong(context, "", 0L);
        long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
        int interval = CardRemoteConfig.getInstance(context).getConfigInt("g.sc.interval.m", "", 120);
        if (interval < 0) interval = 120;
        // The interval is in minutes with a default of 120 (7,200,000 ms); an exact match still
        // blocks.
        if (elapsed <= interval * 60L * 1000L) return null;

        CardInfo info = new CardInfo();
        info.type = 18;
        info.position = position;
        // The action defaults to an empty string, so a card returned without push URLs has a
        // non-null action and a null payload.
        info.action = "";
        String[] urls = SceneConfig.getPushUrls(context);
        // Only an array of exactly two entries fills the card: the first becomes the payload and
        // the second the action. A null array or any other length returns the card as it is.
        if (urls == null || urls.length != 2) return info;

        info.payload = urls[0];
        info.action = urls[1];
        return info;
    }

    // 100 -> first available card of the configured sequence
    private CardInfo resolveComboCard() {
        // Reached for id 100. It tries the remotely configured sequence in order and returns the
        // first entry that resolves, or null when the sequence is missing, empty or yields
        // nothing.
        if (context == null || !isGuideCardEnabled(context)) return null;

        List<String> sequence = CardRemoteConfig.getInstance(context).getCardSequence();
        if (sequence == null || sequence.size() == 0) return null;

        for (String item : sequence) {
            // Empty entries are skipped, and unknown entries fall to the default case below, which
            // leaves info null.
            if (TextUtils.isEmpty(item)) continue;

            CardInfo info = null;
            // Inside this switch, break leaves only the switch, so every failed check below just
            // skips this entry and the loop goes on to the next one.
            switch (item) {
                // App lock guide card, type 6, gated on registry entry 6 and its own switch,
                // dismissal cool-down, daily limits, interval and position checks.
                case "al": {
                    // app lock guide card
                    if (context == null || !isGuideCardEnabled(context)) break;

                    CardRemoteConfig config = CardRemoteConfig.getInstance(context);
                    int switchOn = config.getConfigInt("applock.guide.card.switch", "", 1);
                    if (switchOn < 0) switchOn = 1;
                    if (switchOn != 1) break;

                    boolean hasCallback = false;
                    boolean showing = false;
                    CardInfo registered = CardRegistry.getCardInfo(6);
                    if (registered != null && registered.callback != null) {
                        hasCallback = registered.callback.isReady();
                        showing = registered.callback.isExpanded();
                    }
                    // Passing here means registered and its callback are non-null, which the
                    // callback copy below depends on.
                    if (!hasCallback || showing) break;

                    long lastDismiss = ChargePrefsBase.getLong(context, "", 0L);
                    if (lastDismiss > 0L) {
                        long elapsed = Math.abs(System.currentTimeMillis() - lastDismiss);
                        int delIntervalHours = CardRemoteConfig.getInstance(context).getConfigInt(
                                "al.gc.del.interval.h", "", 72);
                        if (delIntervalHours < 0) delIntervalHours = 72;
                        if (elapsed < (long) delIntervalHours * 60L * 60L * 1000L) break;
                    }

                    int maxDays = CardRemoteConfig.getInstance(context).getConfigInt("al.gc.max.days", "9GnilUT", 3);
                    if (maxDays <= 0) maxDays = 3;
                    if (!CardScheduler.isWithinDailyLimit(context, "", maxDays)) break;

                    int todayCount = CardScheduler.getTodayCount(context, "");
                    int maxTimes = CardRemoteConfig.getInstance(context).getConfigInt("al.gc.max.times.today", "", 2);
                    if (maxTimes <= 0) maxTimes = 2;
                    if (todayCount >= maxTimes) break;

                    long lastShown = ChargePrefsBase.getLong(context, "", 0L);
                    long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
                    int interval = CardRemoteConfig.getInstance(context).getConfigInt(
                            "applock.guide.card.interval", "", 24);
                    if (interval < 0) interval = 24;
                    // The interval is in hours with a default of 24; exactly 86,400,000 ms since
                    // the last show is still too early.
                    if (elapsed <= interval * 60L * 60L * 1000L) break;

                    String position = CardRemoteConfig.getInstance(context).getGuideCardPosition();
                    if ("TOP".equals(position)) {
                        if (TopCardQueue.hasItems() || TopCards.hasItems()) break;
                    } else if ("UNTIME".equals(position)) {
                        if (UntimeCardQueue.hasItems() || PendingItemRegistry.hasItems()) break;
                    }

                    info = new CardInfo();
                    info.type = 6;
                    info.position = position;
                    if (registered.callback != null) {
                        info.callback = registered.callback;
                    }
                    break;
                }
                // Hangup call guide card, type 7, with the same steps keyed on registry entry 7
                // and its own remote keys.
                case "cs": {
                    // hangup call guide card
                    if (context == null || !isGuideCardEnabled(context)) break;

                    CardRemoteConfig config = CardRemoteConfig.getInstance(context);
                    int switchOn = config.getConfigInt("hangup.call.guide.card.switch", "", 1);
                    if (switchOn < 0) switchOn = 1;
                    if (switchOn != 1) break;

                    boolean hasCallback = false;
                    boolean showing = false;
                    CardInfo registered = CardRegistry.getCardInfo(7);
                    if (registered != null && registered.callback != null) {
                        hasCallback = registered.callback.isReady();
                        showing = registered.callback.isExpanded();
                    }
                    if (!hasCallback || showing) break;

                    long lastDismiss = ChargePrefsBase.getLong(context, "", 0L);
                    if (lastDismiss > 0L) {
                        long elapsed = Math.abs(System.currentTimeMillis() - lastDismiss);
                        int delIntervalHours = CardRemoteConfig.getInstance(context).getConfigInt(
                                "cs.gc.del.interval.h", "", 72);
                        if (delIntervalHours < 0) delIntervalHours = 72;
                        if (elapsed < (long) delIntervalHours * 60L * 60L * 1000L) break;
                    }

                    int maxDays = CardRemoteConfig.getInstance(context).getConfigInt("cs.gc.max.days", "", 3);
                    if (maxDays <= 0) maxDays = 3;
                    if (!CardScheduler.isWithinDailyLimit(context, "", maxDays)) break;

                    int todayCount = CardScheduler.getTodayCount(context, "");
                    int maxTimes = CardRemoteConfig.getInstance(context).getConfigInt("cs.gc.max.times.today", "", 2);
                    if (maxTimes <= 0) maxTimes = 2;
                    if (todayCount >= maxTimes) break;

                    long lastShown = ChargePrefsBase.getLong(context, "", 0L);
                    long elapsed = Math.abs(System.currentTimeMillis() - lastShown);
                    int interval = CardRemoteConfig.getInstance(context).getConfigInt(
                            "hangup.call.guide.card.interval", "", 24);
                    if (interval < 0) interval = 24;
                    if (elapsed <= interval * 60L * 60L * 1000L) break;

                    String position = CardRemoteConfig.getInstance(context).getConfigString(
                            "hangup.call.guide.card.position", "", "UNTIME");
                    // Unlike the app lock card, this card reads its own position key and validates
                    // it, with UNTIME as the fallback.
                    if (!isValidPosition(position)) position = "UNTIME";

                    if ("TOP".equals(position)) {
                        if (TopCardQueue.hasItems() || TopCards.hasItems()) break;
                    } else if ("UNTIME".equals(position)) {
                        if (UntimeCardQueue.hasItems() || PendingItemRegistry.hasItems()) break;
                    }

                    info = new CardInfo();
                    info.type = 7;
                    info.position = position;
                    if (registered.callback != null) {
                        info.callback = registered.callback;
                    }
                    break;
                }
                // Delegates to the notification clean resolver, which applies its own guide switch
                // check again.
                case "nc":
                    info = resolveNotificationCleanCard();
                    break;
                default:
                    break;
            }

            // The first entry that resolves wins, so order in the remote sequence sets priority.
            if (info != null) return info;
        }

        return null;
    }

    /**
     * Called by the weather, extreme weather and boost resolvers on the singleton. It stamps the
     * start time and replaces any running timer with one that polls every 100 ms, starting at
     * once.
     */
    private void startTimer() {
        timerRunning = true;
        startTime = System.currentTimeMillis();

        // Cancelling first means two timed cards in a row never leave two polling timers running.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // Reads the shared startTime on the timer thread, so reset or onCardClosed setting
                // it to 0 makes the elapsed time huge and fires the timeout on the next tick.
                if (System.currentTimeMillis() - startTime < timeoutMillis) return;

                GuideCardManager.this.onTimeout();
            }
        }, 0L, 100L);
    }

    /**
     * Cancels and drops the current timer; safe to call when none exists.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the timer thread under the instance lock, then asks CardScheduler to trigger a card
     * for this context.
     */
    private synchronized void onTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        CardScheduler.triggerCard(context);
    }

    public final synchronized boolean isShowing() {
        return cardShowing;
    }

    /**
     * Called when the shown card closes. If a timed card was running and the user did not dismiss
     * it, the cursor steps back one position and restartPending is set, so the next getNextCard
     * offers the same card first.
     */
    public final synchronized void onCardClosed(boolean dismissed) {
        stopTimer();

        // A dismissal, or a close with no timer running, leaves the cursor where it was.
        if (timerRunning && !dismissed) {
            restartPending = true;
            if (switchIndex - 1 >= 0) {
                switchIndex--;
            }
        }

        // Clears all display state so isShowing and checkExpired report no active card.
        cardShowing = false;
        timerRunning = false;
        startTime = 0L;
    }

    /**
     * Clears display state and forces the next getNextCard to resume at the current cursor without
     * moving it; it does not cancel the timer.
     */
    public final synchronized void reset() {
        restartPending = true;
        cardShowing = false;
        timerRunning = false;
        startTime = 0L;
    }

    /**
     * Returns true when nothing is timed or five minutes have passed since startTimer; in the
     * latter case it also clears the display state and arms restartPending.
     */
    public final synchronized boolean checkExpired() {
        if (startTime == 0L) return true;
        // Example: started at time T, checked at T + 300,000 ms, the check returns true; at T +
        // 299,999 ms it returns false.
        if (System.currentTimeMillis() - startTime >= timeoutMillis) {
            cardShowing = false;
            timerRunning = false;
            startTime = 0L;
            restartPending = true;
            return true;
        }
        return false;
    }

    /**
     * Master switch for guide cards; a negative remote value falls back to 1, and only exactly 1
     * counts as on.
     */
    private static boolean isGuideCardEnabled(Context context) {
        if (context == null) return false;
        int switchOn = CardRemoteConfig.getInstance(context).getConfigInt("guide.card.switch", "", 1);
        if (switchOn < 0) switchOn = 1;
        return switchOn == 1;
    }

    /**
     * Global scene card switch used by the weather, boost and scene resolvers, taken directly from
     * the remote config.
     */
    private static boolean isSwitchOn(Context context) {
        if (context == null) return false;
        return CardRemoteConfig.getInstance(context).isSceneCardEnabled();
    }

    /**
     * Accepts only TOP, UNTIME and TIMELINE, case-sensitive; callers replace anything else with
     * UNTIME.
     */
    public static boolean isValidPosition(String pos) {
        if (TextUtils.isEmpty(pos)) return false;
        return "TOP".equals(pos) || "UNTIME".equals(pos) || "TIMELINE".equals(pos);
    }

    /**
     * Sets the cursor back to 0 without touching restartPending, so a resumed search starts at the
     * first id.
     */
    public final synchronized void resetIndex() {
        switchIndex = 0;
    }
}
