/*
 * Calendar card model: its title and icon come from resources, and the schedule data object built
 * here is what CalendarCardHolder binds.
 */
package com.taldario.throne.card.adapter.calendar;

import android.content.Context;

import com.taldario.throne.card.BaseCard;
import com.example.calendarcard.R;


import org.cardlist.widget.CardRenderer;

public final class CalendarCard extends BaseCard {

    com.lorvovia.org.calendarcard.loader.CalendarCard scheduleData;

    public CalendarCard(Context context) {
        this.title = context.getString(R.string.calendar_card_bar_title);
        this.iconRes = R.drawable.card_calendar_title_icon;
        this.scheduleData = new com.lorvovia.org.calendarcard.loader.CalendarCard(context);
    }

    @Override
    public final Class<? extends CardRenderer> getHolderClass() {
        return CalendarCardHolder.class;
    }

    @Override
    public final String getCardId() {
        return "LauncherSchedule";
    }

    /**
     * A non-empty key means BaseCard.saveState stores the collapsed flag under
     * locker_double_schedule_s, and tracker reports use this key.
     */
    @Override
    public final String getStateKey() {
        return "locker_double_schedule";
    }
}
