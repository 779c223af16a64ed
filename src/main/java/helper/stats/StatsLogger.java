package helper.stats;

import android.os.Bundle;
import android.text.TextUtils;

import com.taldario.lock.throne.config.EventListener;
import com.taldario.throne.config.ThroneConfig;

/**
 * The throne page's statistics, handed to the locker's event listener (ThroneConfig).
 */
public final class StatsLogger {

    /** Event codes of the throne page. */
    public static final int EVENT_CARD = 67240565;
    public static final int EVENT_DURATION = 67240566;
    public static final int EVENT_SWITCH = 67240567;

    private StatsLogger() {
    }

    /** Events of cards without a state key are not reported. */
    public static boolean shouldSkip(String name) {
        return TextUtils.isEmpty(name);
    }

    public static void logEvent(int code, Bundle params) {
        ThroneConfig config = ThroneConfig.instance;
        EventListener listener = config == null ? null : config.eventListener;
        if (listener != null) {
            listener.onEvent(code, params);
        }
    }

    public static void logCardEvent(String name, String action) {
        Bundle b = new Bundle();
        b.putString("name_s", name);
        b.putString("action_s", action);
        logEvent(EVENT_CARD, b);
    }

    public static void logDuration(String name, long durationMs) {
        Bundle b = new Bundle();
        b.putString("name_s", name);
        b.putLong("duration_l", durationMs);
        logEvent(EVENT_DURATION, b);
    }

    public static void logSwitch(String name, String from, String to) {
        Bundle b = new Bundle();
        b.putString("name_s", name);
        b.putString("from_state_s", from);
        b.putString("to_state_s", to);
        logEvent(EVENT_SWITCH, b);
    }
}
