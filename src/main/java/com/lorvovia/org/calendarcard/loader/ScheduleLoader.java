/*
 * Loader that starts one CalendarQueryThread and keeps the latest event list it delivers. Requests
 * map to an immediate or a two-second-delayed scheduleAt on that thread. cancel quits the thread's
 * looper and forgets both the thread and the list.
 */
package com.lorvovia.org.calendarcard.loader;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvovia.org.calendarcard.model.CalendarEvent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 加载日历event 的loader
 */
public final class ScheduleLoader extends CardLoader<List<CalendarEvent>> {
    /**
     * Held weakly, though a running thread stays reachable while it runs.
     */
    private WeakReference<CalendarQueryThread> thread;
    public List<CalendarEvent> events = null;
    private LoadCallback callback;
    private Context context;

    @Override
    protected final void deliverResult(List<CalendarEvent> result) {
        super.deliverResult(result);
        // The list is stored before the callback fires, so onShown reads the new events.
        events = result != null ? result : null;
        if (this.callback != null) callback.onLoaded();
    }

    @Override
    public final void start(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        // A second start only updates the context and callback. No new thread is created while
        // this field is set.
        if (this.thread == null) {
            CalendarQueryThread query = new CalendarQueryThread(this.context, this);
            thread = new WeakReference<CalendarQueryThread>(query);
            query.start();
        }
    }

    @Override
    protected final void handleRequest(int what) {
        if (this.thread != null) {
            CalendarQueryThread query = this.thread.get();
            if (query != null) {
                // Codes other than 1378 and 1377 are ignored.
                if (what == 1378) {
                    // 立即查询
                    query.scheduleAt(0);
                } else if (what == 1377) {
                    // 延迟2秒查询
                    long currentMeaningfulTimeUptimeMillis = SystemClock.uptimeMillis()
                            + 2000L;
                    query.scheduleAt(currentMeaningfulTimeUptimeMillis);
                }
            }
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (this.thread != null) {
            CalendarQueryThread query = this.thread.get();
            if (query != null) {
                // getAndSet to null lets only one caller quit the looper. The handler is nulled so
                // scheduleAt posts nothing afterwards, and the thread field is cleared so
                // handleRequest does nothing.
                Looper looper = query.looper.getAndSet(null);
                if (looper != null) {
                    looper.quit();
                    query.handler = null;
                }
            }
            this.thread = null;
        }
        this.events = null;
    }

}
