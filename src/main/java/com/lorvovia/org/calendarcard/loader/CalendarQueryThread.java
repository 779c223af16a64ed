/*
 * Background thread with its own looper that queries the calendar events provider and hands each
 * result to the loader. It asks for events still running now or starting before the next midnight.
 * Re-queries are merged through scheduleAt: provider changes, date or time changes, the earliest
 * event end and loader requests all post a single message, which QueryHandler turns into
 * queryEvents. The looper is published through an atomic reference so the loader can quit it. Once
 * the loop ends, the observer and receiver are unregistered. The loader is held weakly, so queries
 * stop once it is collected.
 */
package com.lorvovia.org.calendarcard.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lorvovia.org.calendarcard.model.CalendarEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class CalendarQueryThread extends Thread {
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String ID_COLUMN = "_id";
    private static String TITLE_COLUMN = "title";
    private static String START_COLUMN = "dtstart";
    private static String END_COLUMN = "dtend";
    private static String ALL_DAY_COLUMN = "allDay";
    /**
     * Values are read by looking up each column's index by name, so this order is not relied on.
     */
    private static final String[] PROJECTION = new String[]{
            ID_COLUMN,
            START_COLUMN,
            END_COLUMN,
            TITLE_COLUMN,
            ALL_DAY_COLUMN
    };
    private final Context context;
    private final WeakReference<ScheduleLoader> loaderRef;
    AtomicReference<Looper> looper = new AtomicReference<Looper>(null);
    Handler handler;
    private BroadcastReceiver receiver;
    /**
     * Uptime of the earliest pending query message. It holds a past or maximal value when nothing
     * is pending.
     */
    private volatile long nextWakeTime;

    public CalendarQueryThread(Context context, ScheduleLoader loader) {
        this.loaderRef = new WeakReference<ScheduleLoader>(loader);
        this.context = context;
    }

    /**
     * Example: with a query pending at now+2000, scheduleAt(now+800) removes it and posts one at
     * now+800, while scheduleAt(now+3000) is ignored. A time of zero or less means now. If run has
     * not yet created the handler, or cancel has nulled it, nothing is posted.
     */
    public final void scheduleAt(long time) {
        long currentUptimeMillis = SystemClock.uptimeMillis();
        // A wake time already past means its message has run, so the marker is cleared to let any
        // new time through.
        if (nextWakeTime < currentUptimeMillis) {
            nextWakeTime = Long.MAX_VALUE;
        }
        if (time <= 0) {
            time = currentUptimeMillis;
        }
        if (handler != null && time < nextWakeTime) {
            nextWakeTime = time;
            handler.removeMessages(9089);
            handler.sendEmptyMessageAtTime(9089, time);
        }
    }

    @Override
    public final void run() {
        Looper.prepare();
        Looper looper = Looper.myLooper();
        // Publishing the looper lets ScheduleLoader.cancel quit it from another thread.
        this.looper.set(looper);
        handler = new QueryHandler(looper);
        // The first query runs before the observer and receiver are registered, even if no request
        // could be posted yet.
        queryEvents();
        // The observer is bound to this thread's handler, so onChange runs on the query thread.
        ContentObserver observer = new ContentObserver(handler) {
            @Override
            public final boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public final void onChange(boolean selfChange) {
                //延迟查询数据库
                if (Build.MODEL.equals("SM-G9250")) {
                    // A change waits 3000 ms on the SM-G9250 model and 800 ms elsewhere. Later
                    // changes within that wait ask for later times, which scheduleAt ignores, so a
                    // burst collapses into one query.
                    scheduleAt(SystemClock.uptimeMillis() + 3000);
                } else {
                    scheduleAt(SystemClock.uptimeMillis() + 800);
                }
            }
        };
        try {
            context.getContentResolver().registerContentObserver(Uri.parse(EVENTS_URI),
                    false, observer);
        } catch (Exception ignored) {
        }
        try {
            receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_DATE_CHANGED.equals(action)
                            || Intent.ACTION_TIME_CHANGED.equals(action)) {
                        // A date or time change asks for an immediate query, because the query
                        // window depends on the wall clock.
                        CalendarQueryThread.this.scheduleAt(0);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            // Passing the handler makes onReceive run on this thread.
            context.registerReceiver(receiver, filter, null,
                    handler);
        } catch (Exception ignored) {
        }
        // This blocks until the looper is quit; only then does the cleanup below run.
        Looper.loop();
        try {
            context.getContentResolver().unregisterContentObserver(observer);
        } catch (Exception ignored) {
        }
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
    }

    private void queryEvents() {
        ScheduleLoader loader = loaderRef.get();
        // If the loader has been collected, nothing is queried, scheduled or delivered.
        if (loader == null) return;
        long startTime = System.currentTimeMillis();
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowCal.set(Calendar.MINUTE, 0);
        tomorrowCal.set(Calendar.SECOND, 0);
        tomorrowCal.set(Calendar.MILLISECOND, 0);
        // The window ends at the local midnight after today. The selection keeps events that start
        // after now and before that midnight, or that started before now and are still running. An
        // event starting exactly at now matches neither side.
        long endTime = tomorrowCal.getTimeInMillis();
        // 查询今天剩余时间内开始或正在进行中的事件
        String selection = "((" + START_COLUMN + ">" + startTime + " and " + START_COLUMN +
                "<" + endTime + ") or (" + START_COLUMN + "<" + startTime + " and " + END_COLUMN + ">" + startTime + "))"
                + " and deleted=0";
        Cursor eventCursor = null;
        try {
            // " limit 6" is appended to the sort order, capping the result at the six earliest
            // starts. A failed query leaves the cursor null, and an empty list is delivered.
            eventCursor = context.getContentResolver().query(Uri.parse(EVENTS_URI),
                    PROJECTION, selection, null, START_COLUMN + " asc limit 6");

        } catch (Exception e) {
        }

        List<CalendarEvent> events = new ArrayList<>();
        if (eventCursor != null && eventCursor.getCount() > 0) {
            while (eventCursor.moveToNext()) {
                CalendarEvent event = null;
                int idIndex = eventCursor.getColumnIndex(ID_COLUMN);
                if (idIndex >= 0) {
                    long id = eventCursor.getLong(idIndex);
                    event = new CalendarEvent(id);
                    int titleIndex = eventCursor.getColumnIndex(TITLE_COLUMN);
                    if (titleIndex >= 0) {
                        String title = eventCursor.getString(titleIndex);
                        event.title = title;
                    }
                    int startIndex = eventCursor.getColumnIndex(START_COLUMN);
                    if (startIndex >= 0) {
                        long startTimeMills = eventCursor.getLong(startIndex);
                        event.startTime = startTimeMills;
                    }
                    int endIndex = eventCursor.getColumnIndex(END_COLUMN);
                    if (endIndex >= 0) {
                        long endTimeMills = eventCursor.getLong(endIndex);
                        event.endTime = endTimeMills;
                    }
                    int allDayIndex = eventCursor.getColumnIndex(ALL_DAY_COLUMN);
                    if (allDayIndex >= 0) {
                        int allDay = eventCursor.getInt(allDayIndex);
                        // allDay is true only for a stored value of 1. Columns that are missing
                        // leave the event's defaults.
                        event.allDay = allDay == 1;
                    }
                }
                // A row without an id column is added as null.
                events.add(event);
            }
        }
        if (eventCursor != null) {
            eventCursor.close();
        }
        // Example: if the earliest end among the events is 10 minutes away, waitTime is 600000 and
        // a query is scheduled at uptime plus 600400, so the ended event drops out shortly after
        // it finishes. Here a wall-clock distance becomes an uptime deadline.
        long waitTime = timeUntilNextEvent(events);
        if (waitTime > 0) {
            scheduleAt(waitTime + SystemClock.uptimeMillis() + 400L);
        }
        // The list is posted to the loader's main-looper handler.
        loader.deliver(events);
    }

    private static long timeUntilNextEvent(List<CalendarEvent> events) {
        long minTime = Long.MAX_VALUE;
        for (CalendarEvent event : events) {
            if (event == null) continue;
            // The minimum is taken over end times, so the result is the time until the first
            // listed event ends. Null entries are skipped.
            minTime = Math.min(minTime, event.endTime);

        }
        return minTime - System.currentTimeMillis();
    }

    private final class QueryHandler extends Handler {
        QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Each 9089 message runs a full query; no other code is acted on.
                case 9089: {
                    queryEvents();
                }
                break;
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }
}
