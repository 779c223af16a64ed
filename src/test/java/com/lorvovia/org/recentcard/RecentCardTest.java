package com.lorvovia.org.recentcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.lorvovia.org.recentcard.card.RecentCardHolder;
import com.lorvovia.org.recentcard.cardtype.RecentCardTypeProvider;
import com.lorvovia.org.recentcard.view.RecentCardSettingsActivity;
import com.lorvovia.recentcard.R;
import com.wx.widget.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.share.CommonSharedPref;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecentCardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's call log: two calls, the newest first. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "555-0101", String.valueOf(CallLog.Calls.MISSED_TYPE)});
            cursor.addRow(new Object[]{null, "555 0199", String.valueOf(CallLog.Calls.INCOMING_TYPE)});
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

    /** Contacts without photos. */
    public static class ContactsProvider extends CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return new MatrixCursor(new String[]{"_id", "photo_id"});
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void waitFor(GridView grid, int count) throws InterruptedException {
        for (int i = 0; i < 400 && (grid.getAdapter() == null || grid.getAdapter().getCount() != count); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private View showCard(RecentCardHolder holder) {
        View view = LayoutInflater.from(app).inflate(holder.getLayoutId(), null);
        holder.onCardShown(view);
        holder.bindCard(new RecentCardTypeProvider(), 0);
        return view;
    }

    @Test
    public void turnedOnTheCardShowsCallsAndClipsAndDialsATappedCall() throws Exception {
        RecentCardHolder holder = new RecentCardHolder(app, null);
        View view = showCard(holder);
        // the first time the card offers itself
        assertEquals(View.VISIBLE, view.findViewById(R.id.recent_card_welcome_view).getVisibility());
        view.findViewById(R.id.recent_card_first_start_button).performClick();

        GridView calls = view.findViewById(R.id.recent_card_call_log_view);
        waitFor(calls, 2);
        assertEquals(2, calls.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.recent_card_normal_view).getVisibility());
        assertEquals(View.VISIBLE, calls.getVisibility());

        calls.performItemClick(calls, 1, 1);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550199"), dial.getData());

        // text the user copies shows as the newest clip
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "Meet at 6"));
        ShadowLooper.idleMainLooper();
        ListItem newest = view.findViewById(R.id.list_item_newer);
        assertEquals("Meet at 6", newest.getSummary().getText().toString());
    }

    @Test
    public void switchingTheCallLogOffInSettingsHidesItOnTheCard() throws Exception {
        RecentCardHolder holder = new RecentCardHolder(app, null);
        showCard(holder).findViewById(R.id.recent_card_first_start_button).performClick();

        ActivityController<RecentCardSettingsActivity> settings =
                Robolectric.buildActivity(RecentCardSettingsActivity.class).setup();
        ListItem callLog = settings.get().findViewById(R.id.recent_card_settings_call_log_list_item);
        assertEquals("Recent calls", callLog.getTitle().getText().toString());
        callLog.setCheckedAnim(false);
        settings.pause();
        assertEquals(false, CommonSharedPref.getBoolean("smart_screen_shared_file_name", app,
                "recent_card_call_log_switch", true));

        // the card shown next leaves the calls out, though the phone has some
        View next = showCard(new RecentCardHolder(app, null));
        assertEquals(View.GONE, next.findViewById(R.id.recent_card_call_log_view).getVisibility());

        // back on the same screen, switched on again: saved again
        settings.resume();
        callLog.setCheckedAnim(true);
        settings.pause();
        assertEquals(true, CommonSharedPref.getBoolean("smart_screen_shared_file_name", app,
                "recent_card_call_log_switch", false));
    }

    @Test
    public void aClipCopiedAfterTheOldOnesExpiredShowsAlone() throws Exception {
        RecentCardHolder holder = new RecentCardHolder(app, null);
        View view = showCard(holder);
        view.findViewById(R.id.recent_card_first_start_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "Old one"));
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "Old two"));
        ShadowLooper.idleMainLooper();

        // the lock screen comes back after more than ten minutes
        holder.onListDestroyed();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        holder.bindCard(new RecentCardTypeProvider(), 0);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "New"));
        ShadowLooper.idleMainLooper();
        ListItem newest = view.findViewById(R.id.list_item_newer);
        assertEquals("New", newest.getSummary().getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.list_item_previous).getVisibility());
    }
}
