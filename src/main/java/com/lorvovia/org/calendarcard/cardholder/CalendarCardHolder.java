/*
 * Builds the calendar card's list view and fills it from the loader's event list. This happens
 * when the card is shown, when the loader delivers data, or when a bus event asks for a refresh.
 * bindCard links the card model back to this holder, so the model's load callback can reach
 * onShown. onShown needs calendar read permission. It drops finished events from the loader's
 * shared list, then rebuilds up to three event rows plus a "more" row, or a single empty-state
 * row. Attaching or recycling cancels the loader and clears the card's callback through onRecycle.
 */
package com.lorvovia.org.calendarcard.cardholder;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.calendarcard.R;
import com.lorvovia.org.event.BusEvent;
import com.lorvovia.org.calendarcard.loader.CalendarCard;
import com.lorvovia.org.calendarcard.model.CalendarEvent;
import com.lorvovia.org.calendarcard.timeformat.CalendarUtils;
import com.lorvovia.org.calendarcard.view.CalendarCardView;
import com.lorvovia.org.holder.LorvoViaBaseHolder;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.cardlist.widget.CardSource;

public class CalendarCardHolder extends LorvoViaBaseHolder<CalendarCard> {
    private CalendarCard content;
    private CalendarCardView calendarView;
    private int eventCount;
    private boolean loaded;

    public CalendarCardHolder(Context context, CardSource source) {
        super(context, source);
    }

    @Override
    public final View createView(Context context) {
        // The view is built from the holder's context field, and its clicks go to the settings
        // listener inherited from the base holder.
        calendarView = new CalendarCardView(this.context);
        calendarView.setIClickListener(settings);
        return calendarView;
    }

    @Override
    public final void bindCard(CalendarCard data, int position) {
        super.bindCard(data, position);
        this.content = data;
        // This back-reference is how CalendarCard's load callback reaches onShown after the loader
        // delivers events.
        this.content.holder = this;
    }

    public final void onShown() {
        // The value starts at 0, which equals PERMISSION_GRANTED, so if the check throws, the card
        // renders as if permission were granted.
        int permissionCheck = 0;
        try {
            permissionCheck = PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.READ_CALENDAR);
        } catch (Exception e) {
        }
        if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
            CalendarCard card = this.content;
            List<CalendarEvent> events;
            // With no loader, events stays null and the empty-state row is shown.
            if (card.loader == null) {
                events = null;
            } else {
                events = card.loader.events;
                if (events != null) {
                    // 移除已经结束的事件
                    long now = System.currentTimeMillis();
                    // Removal happens in place on the loader's own list, so ended events stay out
                    // of later renders until the next delivery replaces the list.
                    Iterator<CalendarEvent> iterator = events.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().endTime < now) {
                            iterator.remove();
                        }
                    }
                }
            }
            if (calendarView != null) {
                // Existing rows are removed first, so each call rebuilds the list from scratch.
                calendarView.removeCardViews();
                if (events != null && events.size() > 0) {
                    int i = 0;
                    for (; i < events.size(); i++) {
                        // At most three event rows are drawn. When the loop stops here, i is 3,
                        // and the "more" row goes at position 4.
                        if (i == 3)
                            break;
                        CalendarEvent event = events.get(i);
                        // The divider is hidden only on the last row of a list of three or fewer
                        // events. Example: with two events, only row one gets a divider. With five
                        // events, all three rows keep it because the "more" row follows.
                        boolean showDivider = (i + 1) >= events.size()
                                && events.size() <= 3 ? false : true;
                        View itemView = calendarView.inflater.inflate(R.layout.schedule_list_item_view, null);
                        TextView titleView = (TextView) itemView.findViewById(R.id.schedule_item_title);
                        TextView summaryView = (TextView) itemView.findViewById(R.id.schedule_item_summary);
                        ImageView iconView = (ImageView) itemView.findViewById(R.id.schedule_item_icon);
                        View dividerView = itemView.findViewById(R.id.schedule_item_divider);
                        // Only VISIBLE is ever set here, so a row without a divider relies on the
                        // layout's default visibility.
                        if (showDivider) {
                            dividerView.setVisibility(View.VISIBLE);
                        }
                        Context viewContext = calendarView.context;
                        boolean allDay = event.allDay;
                        long endTime = event.endTime;
                        // Example: an all-day event from midnight of day D to midnight of day D+1
                        // has endTime moved back to midnight of day D. The same-day check below
                        // then matches. On the first of a month, Calendar's lenient fields roll
                        // the date to the previous month's last day.
                        if (allDay) {
                            // 全天事件的结束时间取前一天的零点
                            Calendar endCal = Calendar.getInstance();
                            endCal.setTimeInMillis(event.endTime);
                            endCal.set(Calendar.DAY_OF_MONTH, endCal.get(Calendar.DAY_OF_MONTH) - 1);
                            endCal.set(Calendar.HOUR_OF_DAY, 0);
                            endCal.set(Calendar.MINUTE, 0);
                            endCal.set(Calendar.SECOND, 0);
                            endCal.set(Calendar.MILLISECOND, 0);
                            endTime = endCal.getTimeInMillis();
                        }
                        // startCal is reused. It first yields the start's year, month and day,
                        // then is reset to the adjusted end so the two dates can be compared field
                        // by field.
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTimeInMillis(event.startTime);
                        int year = startCal.get(Calendar.YEAR);
                        int month = startCal.get(Calendar.MONTH);
                        int day = startCal.get(Calendar.DAY_OF_MONTH);
                        startCal.setTimeInMillis(endTime);
                        boolean sameDay = year == startCal.get(Calendar.YEAR)
                                && month == startCal.get(Calendar.MONTH)
                                && day == startCal.get(Calendar.DAY_OF_MONTH);
                        if (sameDay && allDay) {
                            event.startTimeText = viewContext.getResources().getString(
                                    R.string.calendar_card_date_all_day);
                        } else {
                            // Start and adjusted end on different days set includeDateString, so a
                            // time falling today gets the today word. Tomorrow's times and later
                            // dates are prefixed or given a date pattern either way.
                            event.startTimeText = CalendarUtils.formatEventTime(viewContext,
                                    event.startTime, allDay, !sameDay);
                            event.endTimeText = CalendarUtils.formatEventTime(viewContext,
                                    endTime, allDay, !sameDay);
                        }
                        String title = event.title;
                        // A null or empty title falls back to the no-title string.
                        if (TextUtils.isEmpty(event.title)) {
                            title = calendarView.getResources().getString(R.string.calendar_card_no_title);
                        }
                        titleView.setText(title);
                        StringBuilder summary = new StringBuilder();
                        if (!TextUtils.isEmpty(event.startTimeText)) {
                            summary.append(event.startTimeText);
                        }
                        // The separator is added only when both texts are non-empty, so a lone
                        // start or end text has no dangling " - ".
                        if (!TextUtils.isEmpty(event.startTimeText) && !TextUtils.isEmpty(event.endTimeText)) {
                            summary.append(" - ");
                        }
                        if (!TextUtils.isEmpty(event.endTimeText)) {
                            summary.append(event.endTimeText);
                        }
                        summaryView.setText(summary.toString());
                        iconView.setImageDrawable(calendarView.getResources().getDrawable(
                                R.drawable.card_calendar_item_icon));
                        // Each row carries its event as the tag, and the card view is its click
                        // listener.
                        itemView.setTag(event);
                        itemView.setOnClickListener(calendarView);
                        calendarView.addCardView(itemView, i + 1);
                    }
                    //other
                    if (events.size() > 3) {
                        View moreView = calendarView.inflater.inflate(R.layout.schedule_list_more_view, null);
                        moreView.setOnClickListener(calendarView);
                        calendarView.addCardView(moreView, i + 1);
                    }
                } else {
                    // The empty-state row appears when there is no loader or list, and also when
                    // every event was removed as ended. It is tagged with Integer 1 and placed at
                    // position 1.
                    View emptyView = calendarView.createErrorView(
                            calendarView.getResources().getString(R.string.calendar_card_no_schedule), null);
                    emptyView.setTag(Integer.valueOf(1));
                    calendarView.addCardView(emptyView, 1);
                }
            }
            // This counts every remaining event, including those beyond the three drawn rows.
            eventCount = events == null ? 0 : events.size();
            loaded = true;
        } else {
            // Without permission, the view switches to its no-permission state and loaded is
            // reset, whatever was drawn before.
            if (calendarView != null) {
                calendarView.showNoPermission();
            }
            loaded = false;
        }
    }

    @Override
    public final void onCardShown(View view) {
        super.onCardShown(view);
        onShown();
    }

    @Override
    public final void onCardHidden(View view) {
        super.onCardHidden(view);
    }

    /**
     * Attaching cancels the loader and detaches the callback through onRecycle(). After cancel the
     * loader's thread reference is null, so later request() calls have no effect.
     */
    @Override
    public final void onCardAttached(View view) {
        super.onCardAttached(view);
        onRecycle();
    }

    @Override
    public final void onVisibleDuration(long ms) {

    }

    @Override
    public final void onEvent(BusEvent event) {
        switch (event.eventId) {
            case 3: {
                // Both branches act only while the inherited screen and window-focus flags are set
                // and a card is bound. Event id 3 redraws, then lets the card decide whether to
                // re-query.
                if (screenOn && windowFocused && content != null) {
                    onShown();
                    content.checkMissedEvent();
                }
                break;
            }
            case 5: {
                if (screenOn && windowFocused && content != null) {
                    // Event id 5 redraws. On devices matched by isHuawei, it also asks for a query
                    // delayed by two seconds.
                    onShown();
                    CalendarCard card = content;
                    if (CalendarUtils.isHuawei()) {
                        card.request(1377);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onCardRecycled(View view) {
        super.onCardRecycled(view);
    }

    @Override
    public final void onRecycle() {
        if (this.content != null) {
            CalendarCard card = this.content;
            // cancel drops queued deliveries, refuses new ones and quits the query thread's
            // looper. Afterwards, the card's own callback field is nulled.
            if (card.loader != null) {
                card.loader.cancel();
            }
            card.callback = null;
        }
    }
}
