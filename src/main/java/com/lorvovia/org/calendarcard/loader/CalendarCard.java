/*
 * Card model that owns one ScheduleLoader and forwards query requests to it. Its callback redraws
 * the bound holder on each delivery. lastRefresh is updated on every forwarded request and drives
 * the twelve-hour re-query check.
 */
package com.lorvovia.org.calendarcard.loader;

import android.content.Context;

import com.lorvovia.org.calendarcard.cardholder.CalendarCardHolder;
import com.lorvovia.org.calendarcard.timeformat.CalendarUtils;

import org.cardlist.widget.CardRenderer;
import org.af.cardlist.core.CardModel;

public final class CalendarCard extends CardModel {
    private long lastRefresh;

    public CalendarCardHolder holder;
    public ScheduleLoader loader;

    public CardLoader.LoadCallback callback = new CardLoader.LoadCallback() {
        @Override
        public final void onLoaded() {
            if (holder != null) {
                holder.onShown();
            }
        }
    };

    public CalendarCard(Context context) {
        if (loader != null) {
            // cancel prev
            loader.cancel();
            loader = null;
        }
        loader = new ScheduleLoader();
        loader.load(context.getApplicationContext(), callback);
        checkMissedEvent();
    }

    @Override
    public final Class<? extends CardRenderer> getHolderClass() {
        return CalendarCardHolder.class;
    }

    public final void checkMissedEvent() {
        if (CalendarUtils.isHuawei()) {
            // 华为手机特殊处理
            request(1377);
        }
        // On devices matched by isHuawei, the delayed request runs first and sets lastRefresh to
        // now, so delta is near zero and the immediate request below is skipped.
        long now = System.currentTimeMillis();
        long delta = now - lastRefresh;

        // 超过12小时未请求时立即重新查询
        if (delta < 0 || delta > 43200000L) {
            // Elsewhere, the first call sees lastRefresh as 0 and queries at once. 43200000 ms is
            // 12 × 3600 × 1000. A negative delta, from a clock moved back, also triggers a query.
            request(1378);
        }
    }

    public final void request(int what) {
        if (loader != null) {
            loader.request(what);
            lastRefresh = System.currentTimeMillis();
        }
    }
}
