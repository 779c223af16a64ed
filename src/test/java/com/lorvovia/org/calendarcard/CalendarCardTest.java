package com.lorvovia.org.calendarcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.calendarcard.R;
import com.lorvovia.org.calendarcard.cardholder.CalendarCardHolder;
import com.lorvovia.org.calendarcard.loader.CalendarCard;
import com.lorvovia.org.calendarcard.loader.ScheduleLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The calendar app's events: one meeting running now, one later today. */
    public static class EventsProvider extends ContentProvider {
        static String selection;
        static int queries;
        static long firstEndsIn = 600_000L;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            EventsProvider.selection = selection;
            queries++;
            long now = System.currentTimeMillis();
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, now - 600_000L, now + firstEndsIn, "Team meeting", 0});
            cursor.addRow(new Object[]{8L, now + 60_000L, now + 120_000L, "Call the dentist", 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private View showCard() throws InterruptedException {
        Robolectric.setupContentProvider(EventsProvider.class, "com.android.calendar");
        CalendarCard card = new CalendarCard(app);
        CalendarCardHolder holder = new CalendarCardHolder(app, null);
        View view = holder.createView(app);
        holder.bindCard(card, 0);
        // the query runs on the loader's own thread, the rows come back on the main thread
        for (int i = 0; i < 400 && card.loader.events == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        holder.onCardShown(view);
        return view;
    }

    @Test
    public void todaysEventsShowAndAnEventCanBeAdded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        View view = showCard();
        LinearLayout root = view.findViewById(R.id.schedule_list_root_view);
        // title bar, two events, the footer
        assertEquals(4, root.getChildCount());
        assertEquals("Team meeting", ((TextView) root.getChildAt(1).findViewById(R.id.schedule_item_title)).getText().toString());
        assertEquals("Call the dentist", ((TextView) root.getChildAt(2).findViewById(R.id.schedule_item_title)).getText().toString());
        assertTrue(EventsProvider.selection.contains("deleted=0"));

        view.findViewById(R.id.schedule_list_event_add).performClick();
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a tap on an event opens it in the calendar
        root.getChildAt(1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        while (open != null && !Intent.ACTION_VIEW.equals(open.getAction())) {
            open = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Uri.parse("content://com.android.calendar/events/7"), open.getData());
    }

    @Test
    public void withoutCalendarAccessTheCardAsksForIt() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        View view = showCard();
        LinearLayout root = view.findViewById(R.id.schedule_list_root_view);
        View prompt = root.getChildAt(1);
        assertEquals(R.id.schedule_list_error, prompt.getId());
        assertEquals(app.getString(R.string.calendar_card_no_permission),
                ((TextView) prompt.findViewById(R.id.schedule_list_error_title)).getText().toString());
        prompt.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void theFirstQueryAsksAgainWhenTheEarliestEventEnds() throws Exception {
        Robolectric.setupContentProvider(EventsProvider.class, "com.android.calendar");
        EventsProvider.queries = 0;
        EventsProvider.firstEndsIn = 100L;
        ScheduleLoader loader = new ScheduleLoader();
        loader.load(app, null);
        for (int i = 0; i < 100 && EventsProvider.queries < 2; i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        loader.cancel();
        EventsProvider.firstEndsIn = 600_000L;
        assertTrue(EventsProvider.queries >= 2);
    }
}
