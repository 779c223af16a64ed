/*
 * Keeps, for each session id, the uptime at which numbered events happened. Callers record an
 * event, later ask how many milliseconds separate two recorded events, then clear them. Every
 * public method turns an int event, optionally followed by a suffix string, into a string key and
 * goes through storeTime, getTime or removeTime. Each of those locks on the class object around
 * one shared two-level map. A session's inner map is created on its first recorded event and
 * dropped when its last event is cleared.
 */
package org.galvalor.stark.interstitial.bodensee;

import android.os.SystemClock;

import java.util.HashMap;

public class EventTimer {
    private static EventTimer instance;
    /**
     * The outer key is the session id; the inner map goes from the event key (event number as
     * text, plus any suffix) to a SystemClock.uptimeMillis value.
     */
    private HashMap<String, HashMap<String, Long>> timestamps = new HashMap<>();

    private EventTimer() {
    }

    public static EventTimer getInstance() {
        if (instance == null) {
            synchronized (EventTimer.class) {
                if (instance == null) {
                    instance = new EventTimer();
                }
            }
        }
        return instance;
    }

    public final void recordTime(String uuid, int event) {
        storeTime(uuid, String.valueOf(event));
    }

    private void storeTime(String uuid, String event) {
        // The time is read before the lock is taken, so it is not delayed by waiting on the lock.
        // uptimeMillis counts from boot and stops in deep sleep, so spans are not wall-clock time.
        Long time = SystemClock.uptimeMillis();
        synchronized (EventTimer.class) {
            HashMap<String, Long> eventMap;
            if (!timestamps.containsKey(uuid)) {
                eventMap = new HashMap<>();
            } else {
                eventMap = timestamps.get(uuid);
            }
            eventMap.put(event, time);
            // Putting back an existing inner map changes nothing; recording the same event again
            // overwrites its earlier time.
            timestamps.put(uuid, eventMap);
        }
    }

    /**
     * Returns -1 when the session or the event is missing.
     */
    private long getTime(String uuid, String event) {
        synchronized (EventTimer.class) {
            if (timestamps.containsKey(uuid)) {
                HashMap<String, Long> eventMap = timestamps.get(uuid);
                if (eventMap != null) {
                    if (eventMap.containsKey(event)) {
                        return eventMap.get(event);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Example: a start at 1000 and an end at 1250 give 250. Returns -1 if the session or either
     * event is missing, or if either time is not above zero. getTime takes the same class lock
     * again, which Java allows.
     */
    public final long elapsedTime(String uuid, String startEvent, String endEvent) {
        synchronized (EventTimer.class) {
            if (timestamps.containsKey(uuid)) {
                long startTime = getTime(uuid, startEvent);
                long endTime = getTime(uuid, endEvent);
                if (startTime > 0 && endTime > 0) {
                    return endTime - startTime;
                }
            }
        }
        return -1;
    }

    public final void recordTimeWithSuffix(String uuid, int event, String suffix) {
        // The key is plain concatenation, so event 7 with suffix "ab" becomes "7ab".
        // elapsedTimeWithSuffix and clearTimeWithSuffix build keys the same way, so they match.
        storeTime(uuid, String.valueOf(event) + suffix);
    }


    public final long elapsedTimeWithSuffix(String uuid, int startEvent, int endEvent, String suffix) {
        return elapsedTime(uuid, startEvent + suffix, endEvent + suffix);
    }

    public final void clearTime(String uuid, int event) {
        removeTime(uuid, String.valueOf(event));
    }

    private void removeTime(String uuid, String event) {
        synchronized (EventTimer.class) {
            if (timestamps.containsKey(uuid)) {
                HashMap<String, Long> eventMap = timestamps.get(uuid);
                if (eventMap != null && eventMap.containsKey(event)) {
                    eventMap.remove(event);
                }
                // Removing the session entry once its map is empty keeps finished sessions from
                // piling up in the outer map.
                if (eventMap != null && eventMap.size() == 0) {
                    timestamps.remove(uuid);
                }
            }
        }
    }

    public final void clearTimeWithSuffix(String uuid, int event, String suffix) {
        removeTime(uuid, event + suffix);
    }

}
