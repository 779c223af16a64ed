package sdk.util;

/** Reads a duration such as "500", "30s", "5m", "2h" or "1d" as milliseconds; -1 when unreadable. */
public final class TimeUtils {
    public static long parseDuration(String duration) {
        if (duration == null || duration.trim().isEmpty()) {
            return -1;
        }
        String s = duration.trim().toLowerCase();
        long unit = 1;
        char last = s.charAt(s.length() - 1);
        if (last == 's' || last == 'm' || last == 'h' || last == 'd') {
            unit = last == 's' ? 1000L : last == 'm' ? 60000L : last == 'h' ? 3600000L : 86400000L;
            s = s.substring(0, s.length() - 1);
        }
        try {
            long value = Long.parseLong(s);
            return value < 0 ? -1 : value * unit;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
