package org.solrirel.litebrowser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserDataManager;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

@RunWith(RobolectricTestRunner.class)
public class BookMarkAndHistoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule noon = LiteBrowserActivityTest.atNoon();

    /** A fresh process: the browser's data singletons start again on this app. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{BrowserDataManager.class,
                org.solrirel.litebrowser.provider.BrowserDbHelper.class}) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Ends only when the lists' reads and writes that the test's screens sent are done. */
    @After
    public void finishDataWork() {
        LiteBrowserActivityTest.finishDataWork();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private int count(Cursor cursor) {
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private ActivityController<BookMarkAndHistoryActivity> open(int page) {
        return Robolectric.buildActivity(BookMarkAndHistoryActivity.class,
                new Intent().putExtra(BookMarkAndHistoryActivity.EXTRA_PAGE_INDEX, page)).setup();
    }

    /** BR-6: a page starred from the menu is listed, opens in the browser, and is deleted in edit mode. */
    @Test
    public void bookmarkIsListedOpenedAndDeleted() throws Exception {
        BrowserDataManager.getInstance(app).editBookmark("http://example.com/news", true);
        waitFor(() -> count(BookmarksHelper.getAllBookmarks(app)) == 1);

        BookMarkAndHistoryActivity activity = open(BookMarkAndHistoryActivity.PAGE_INDEX_BOOKMARK).get();
        ListView list = (ListView) activity.findViewById(R.id.suggestion_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://example.com/news", opened.getDataString());

        activity = open(BookMarkAndHistoryActivity.PAGE_INDEX_BOOKMARK).get();
        ListView shown = (ListView) activity.findViewById(R.id.suggestion_listview);
        waitFor(() -> shown.getAdapter().getCount() == 1);
        activity.findViewById(R.id.edit_btn_layout).performClick();
        activity.findViewById(R.id.select_btn_layout).performClick();
        activity.findViewById(R.id.delete_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> count(BookmarksHelper.getAllBookmarks(app)) == 0);
        assertEquals(0, shown.getAdapter().getCount());
    }

    /** A finger swiping the pages from right to left. */
    private static void swipeLeft(android.view.View pager) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View window = pager.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    at[0] + pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, at[0] + pager.getWidth() * 0.1f, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Leaving edit mode lets the pages be swiped again. */
    @Test
    public void pagesSwipeAgainAfterEditModeIsLeft() throws Exception {
        BrowserDataManager.getInstance(app).editBookmark("http://example.com/news", true);
        waitFor(() -> count(BookmarksHelper.getAllBookmarks(app)) == 1);
        BookMarkAndHistoryActivity activity = open(BookMarkAndHistoryActivity.PAGE_INDEX_BOOKMARK).get();
        ListView list = (ListView) activity.findViewById(R.id.suggestion_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        LiteBrowserActivityTest.tap(activity.findViewById(R.id.edit_btn_layout));
        LiteBrowserActivityTest.tap(activity.findViewById(R.id.cancel_edit));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        swipeLeft(pager);
        assertEquals(BookMarkAndHistoryActivity.PAGE_INDEX_HISTORY, pager.getCurrentItem());
    }

    /** The history tab shows the visited page, whose star bookmarks it. */
    @Test
    public void historyTabListsTheVisitWhoseStarBookmarksIt() throws Exception {
        BrowserDataManager.getInstance(app).updateVisitedHistory("http://example.com/today", "Today");
        waitFor(() -> count(BookmarksHelper.getHistoryToday(app)) == 1);

        BookMarkAndHistoryActivity activity = open(BookMarkAndHistoryActivity.PAGE_INDEX_BOOKMARK).get();
        LiteBrowserActivityTest.tap(activity.findViewById(R.id.tab_history));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(BookMarkAndHistoryActivity.PAGE_INDEX_HISTORY, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_history).isSelected());
        assertFalse(activity.findViewById(R.id.tab_bookmark).isSelected());

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.history_listview);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1 && list.getChildCount() == 2);
        LiteBrowserActivityTest.tap(list.getChildAt(1).findViewById(R.id.bookmark_layout));
        waitFor(() -> count(BookmarksHelper.getAllBookmarks(app)) == 1);

        LiteBrowserActivityTest.tap(activity.findViewById(R.id.tab_bookmark));
        assertEquals(BookMarkAndHistoryActivity.PAGE_INDEX_BOOKMARK, pager.getCurrentItem());
        assertFalse(activity.findViewById(R.id.tab_history).isSelected());
    }

    /** BR-7: a visited page shows under today on the history page (2f-6) and clearing empties it. */
    @Test
    public void historyIsGroupedByDayAndCleared() throws Exception {
        BrowserDataManager.getInstance(app).updateVisitedHistory("http://example.com/today", "Today");
        waitFor(() -> count(BookmarksHelper.getHistoryToday(app)) == 1);

        BookMarkAndHistoryActivity activity = open(BookMarkAndHistoryActivity.PAGE_INDEX_HISTORY).get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.history_listview);
        waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Today", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());

        activity.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> count(BookmarksHelper.getHistoryToday(app)) == 0);
    }
}
