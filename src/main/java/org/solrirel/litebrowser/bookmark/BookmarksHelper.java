/*
 * Reads and writes browser bookmarks and visit history through one content provider URI. Each row
 * is a URL carrying a bookmark flag and a visit count, so a single row can be a bookmark, a
 * history entry, or both. Query methods build selections over that table and hand the open Cursor
 * to the caller. Write methods look a URL up and then update or insert, or they clear one role and
 * delete rows left with neither role. The remove methods delete a row only when its flag is 0 and
 * its count is 0, and every write method catches all exceptions and returns without reporting
 * failure.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.solrirel.litebrowser.provider.BrowserProvider;

/**
 * Only static helpers with no state kept between calls; each call resolves the content URI again
 * from the given Context.
 */
public class BookmarksHelper {

    public static final boolean DEBUG = false;
    public static final int MAX_COUNT_MOST_VISIT_HISTORY = 10;
    /**
     * Column names of the single bookmark and history table that every query, update and delete
     * below targets.
     */
    private static final String COLUMN_RECORD_ID = "_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_BOOKMARK = "bookmark";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_CREATE_DATE = "created";
    private static final String COLUMN_VISITE_COUNT = "visite";
    private static final String COLUMN_PARENT = "parent";
    private static final String COLUMN_FOLDER = "folder";
    private static final String COLUMN_FAVICON = "favicon";
    private static final String COLUMN_TOUCH_ICON_URL = "touchicon_url";
    /**
     * Columns for bookmark listings; readBookmarkList looks up url, title and favicon by name, so
     * those three must stay in this projection.
     */
    private static final String[] BOOKMARK_PROJECTION = {
            COLUMN_RECORD_ID, COLUMN_TITLE, COLUMN_URL, COLUMN_PARENT, COLUMN_CREATE_DATE,
            COLUMN_DATE, COLUMN_FOLDER, COLUMN_FAVICON, COLUMN_TOUCH_ICON_URL
    };
    /**
     * Columns for history listings; it includes the bookmark flag, so callers can tell which
     * history rows are also bookmarks.
     */
    private static final String[] HISTORY_PROJECTION = {
            COLUMN_RECORD_ID, COLUMN_TITLE, COLUMN_URL, COLUMN_CREATE_DATE,
            COLUMN_DATE, COLUMN_VISITE_COUNT, COLUMN_FAVICON,
            COLUMN_BOOKMARK, COLUMN_TOUCH_ICON_URL
    };
    /**
     * Columns for suggestions; the bookmark and date columns here are also the sort keys used by
     * filterBookmarkHistory.
     */
    private static final String[] SEARCH_PROJECTION = {
            COLUMN_TITLE, COLUMN_URL, COLUMN_BOOKMARK, COLUMN_DATE,
            COLUMN_VISITE_COUNT, COLUMN_FAVICON, COLUMN_TOUCH_ICON_URL
    };

    /**
     * Returns every row with the bookmark flag set, newest date first, whatever its visit count.
     * The caller owns the returned Cursor and must close it, and ContentResolver.query may return
     * null.
     */
    public static Cursor getAllBookmarks(Context context) {
        return context.getContentResolver().query(
                BrowserProvider.getBookmarkContentUri(context),
                BOOKMARK_PROJECTION,
                COLUMN_BOOKMARK + " = 1",
                null,
                COLUMN_DATE + " DESC");
    }

    /**
     * Returns rows visited at least three times that have a title, sorted by count and then by
     * recency. The LIMIT clause rides on the sort-order string, so at most
     * MAX_COUNT_MOST_VISIT_HISTORY (10) rows come back. Example: a page visited 5 times yesterday
     * sorts above one visited 4 times today.
     */
    public static Cursor getMostVisitHistory(Context context) {
        return context.getContentResolver().query(
                BrowserProvider.getBookmarkContentUri(context),
                HISTORY_PROJECTION,
                COLUMN_VISITE_COUNT + " >= 3 AND " + COLUMN_TITLE + " IS NOT NULL ",
                null,
                COLUMN_VISITE_COUNT + " DESC," + COLUMN_DATE + " DESC" + " LIMIT "
                        + MAX_COUNT_MOST_VISIT_HISTORY);
    }

    public static Cursor getHistoryToday(Context context) {
        // Truncates the current local time to midnight, so queryTime is the start of today in the
        // device time zone; at 15:30 it becomes 00:00:00.000 of the same date.
        Calendar historyToDay = Calendar.getInstance();
        historyToDay.set(Calendar.HOUR_OF_DAY, 0);
        historyToDay.set(Calendar.MINUTE, 0);
        historyToDay.set(Calendar.SECOND, 0);
        historyToDay.set(Calendar.MILLISECOND, 0);
        long queryTime = historyToDay.getTimeInMillis();
        // Only rows with a title that were visited today qualify; bookmarks that were never
        // visited have count 0 and are excluded.
        return context.getContentResolver().query(
                BrowserProvider.getBookmarkContentUri(context),
                HISTORY_PROJECTION,
                COLUMN_VISITE_COUNT + " > 0 AND " + COLUMN_DATE + " >= " + queryTime + " AND "
                        + COLUMN_TITLE + " IS NOT NULL ",
                null,
                COLUMN_DATE + " DESC");
    }

    /**
     * Selects the half-open window from yesterday 00:00 up to but not including today 00:00, so a
     * visit at exactly midnight belongs to today and not to yesterday.
     */
    public static Cursor getHistoryYesterday(Context context) {
        Calendar historyToDay = Calendar.getInstance();
        historyToDay.set(Calendar.HOUR_OF_DAY, 0);
        historyToDay.set(Calendar.MINUTE, 0);
        historyToDay.set(Calendar.SECOND, 0);
        historyToDay.set(Calendar.MILLISECOND, 0);
        long toDayTime = historyToDay.getTimeInMillis();
        // Calendar.add rolls across month and year boundaries, so on January 1 this gives December
        // 31 of the previous year.
        historyToDay.add(Calendar.DAY_OF_YEAR, -1);
        long yesterDayTime = historyToDay.getTimeInMillis();
        return context.getContentResolver().query(
                BrowserProvider.getBookmarkContentUri(context),
                HISTORY_PROJECTION,
                COLUMN_VISITE_COUNT + " > 0 AND " + COLUMN_DATE + " >= " + yesterDayTime + " AND "
                        + COLUMN_DATE + " < " + toDayTime + " AND "
                        + COLUMN_TITLE + " IS NOT NULL ",
                null,
                COLUMN_DATE + " DESC");
    }

    /**
     * Selects every visited row dated before yesterday's midnight. Together with getHistoryToday
     * and getHistoryYesterday, it splits titled, visited rows into three windows that do not
     * overlap.
     */
    public static Cursor getHistoryBefore(Context context) {
        Calendar historyToDay = Calendar.getInstance();
        historyToDay.set(Calendar.HOUR_OF_DAY, 0);
        historyToDay.set(Calendar.MINUTE, 0);
        historyToDay.set(Calendar.SECOND, 0);
        historyToDay.set(Calendar.MILLISECOND, 0);
        historyToDay.add(Calendar.DAY_OF_YEAR, -1);
        long beforeTime = historyToDay.getTimeInMillis();
        return context.getContentResolver().query(
                BrowserProvider.getBookmarkContentUri(context),
                HISTORY_PROJECTION,
                COLUMN_VISITE_COUNT + " > 0 AND " + COLUMN_DATE + " < " + beforeTime + " AND "
                        + COLUMN_TITLE + " IS NOT NULL ",
                null,
                COLUMN_DATE + " DESC");
    }

    /**
     * Builds up to 8 prefix-match suggestions from bookmarks and history, with bookmarks first and
     * then the newest. It returns null for a null or empty key, and the caller must close a
     * non-null Cursor.
     */
    public static Cursor filterBookmarkHistory(Context context, String filterKey) {
        if (TextUtils.isEmpty(filterKey)) {
            return null;
        }
        Cursor cursor = null;
        // The trailing % turns every LIKE below into a prefix match; the key is passed as a bind
        // argument rather than spliced into the SQL.
        String filterStr = filterKey + "%";
        if (filterKey.startsWith("http") || filterKey.startsWith("file")) {
            final String selections = COLUMN_URL + " LIKE ? ";
            final String[] fliters = {
                    filterStr
            };
            cursor = context.getContentResolver().query(
                    BrowserProvider.getBookmarkContentUri(context),
                    SEARCH_PROJECTION,
                    selections,
                    fliters,
                    COLUMN_BOOKMARK + " DESC, " + COLUMN_DATE + " DESC LIMIT 8");
        } else {
            // Other keys are tried behind the http and https schemes, with and without www,
            // against the bare URL, and against the title. The six placeholders pair in order with
            // the six entries in fliters.
            final String selections = "(" + COLUMN_URL + " LIKE ? OR " +
                    COLUMN_URL + " LIKE ?" + " OR " + COLUMN_URL + " LIKE ? " + "OR " +
                    COLUMN_URL + " LIKE ? " + "OR " + COLUMN_URL + " LIKE ? " + "OR " +
                    COLUMN_TITLE + " LIKE ?) AND " + COLUMN_URL + " IS NOT NULL ";
            final String[] fliters = {
                    "http://" + filterStr,
                    "http://www." + filterStr,
                    "https://" + filterStr,
                    "https://www." + filterStr,
                    filterStr,
                    filterStr
            };
            cursor = context.getContentResolver().query(
                    BrowserProvider.getBookmarkContentUri(context),
                    SEARCH_PROJECTION,
                    selections,
                    fliters,
                    COLUMN_BOOKMARK + " DESC, " + COLUMN_DATE + " DESC LIMIT 8");
        }

        return cursor;
    }

    /**
     * Records one visit. The first row with this exact URL has its count raised by one, its date
     * set to now and its title replaced. With no such row, a new non-bookmark row is inserted at
     * count 1. Example: count 2 becomes 3, which makes the page eligible for getMostVisitHistory.
     */
    public static void updateVisiteHistory(Context context, String url, String title) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    BrowserProvider.getBookmarkContentUri(context),
                    new String[]{
                            COLUMN_RECORD_ID, COLUMN_VISITE_COUNT
                    },
                    COLUMN_URL + "=?",
                    new String[]{url},
                    null);
            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                int recordIdColumn = cursor.getColumnIndex(COLUMN_RECORD_ID);
                int visiteColumn = cursor.getColumnIndex(COLUMN_VISITE_COUNT);
                if (cursor.moveToFirst()) {
                    values.put(COLUMN_VISITE_COUNT, cursor.getInt(visiteColumn) + 1);
                    values.put(COLUMN_DATE, System.currentTimeMillis());
                    values.put(COLUMN_TITLE, title);
                    // The update targets the row by _id, so only the first matching row changes
                    // even if several rows share the URL.
                    context.getContentResolver().update(
                            BrowserProvider.getBookmarkContentUri(context),
                            values,
                            COLUMN_RECORD_ID + "=?",
                            new String[]{String.valueOf(cursor.getInt(recordIdColumn))});
                }
            } else {
                // The new row gets equal created and date values, so it shows in today's history
                // at once.
                values.put(COLUMN_BOOKMARK, 0);
                values.put(COLUMN_URL, url);
                values.put(COLUMN_VISITE_COUNT, 1);
                long time = System.currentTimeMillis();
                values.put(COLUMN_CREATE_DATE, time);
                values.put(COLUMN_DATE, time);
                values.put(COLUMN_TITLE, title);
                context.getContentResolver().insert(BrowserProvider.getBookmarkContentUri(context), values);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed even after a swallowed failure, and errors from close are
            // ignored as well.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sets the title on every row with this exact URL, bookmark or history alike; nothing is
     * inserted when the URL has no row.
     */
    public static void updateHistoryTitle(Context context, String url, String title) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, title);
            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_URL + "=?",
                    new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Marks a URL as a bookmark. An existing row keeps its visits and title and only gains the
     * flag. Otherwise a new row is inserted with count 0, which keeps it out of every history
     * query, since they all require a count above zero.
     */
    public static void addUrlToBookmark(Context context, String url) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    BrowserProvider.getBookmarkContentUri(context),
                    new String[]{
                            COLUMN_RECORD_ID
                    },
                    COLUMN_URL + "=?",
                    new String[]{url},
                    null);
            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                values.put(COLUMN_BOOKMARK, 1);
                context.getContentResolver().update(
                        BrowserProvider.getBookmarkContentUri(context),
                        values,
                        COLUMN_URL + "=?",
                        new String[]{url});
            } else {
                values.put(COLUMN_BOOKMARK, 1);
                values.put(COLUMN_URL, url);
                values.put(COLUMN_VISITE_COUNT, 0);
                long time = System.currentTimeMillis();
                values.put(COLUMN_CREATE_DATE, time);
                values.put(COLUMN_DATE, time);
                // No page title is known here, so the URL itself is stored as the title.
                values.put(COLUMN_TITLE, url);
                context.getContentResolver().insert(BrowserProvider.getBookmarkContentUri(context), values);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Clears the flag first and then deletes only if the count is 0. A bookmark that was also
     * visited therefore survives as history, while a bookmark-only row disappears.
     */
    public static void removeBookmarkByUrl(Context context, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_BOOKMARK, 0);
            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_URL + "=?",
                    new String[]{url});
            // drop the record entirely when it was never visited
            context.getContentResolver().delete(
                    BrowserProvider.getBookmarkContentUri(context),
                    COLUMN_VISITE_COUNT + " =0" + " AND " + COLUMN_URL
                            + "=?",
                    new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Deletes old non-bookmark rows, but only once more than 300 of them exist. Below that count
     * nothing is removed, and rows newer than the cutoff stay even if the total remains above 300.
     */
    public static void truncateHistory(Context context) {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(BrowserProvider
                            .getBookmarkContentUri(context),
                    new String[]{COLUMN_RECORD_ID}, COLUMN_BOOKMARK + " = 0", null, null);
            if (cursor != null && cursor.getCount() > 300)
            {
                // keep non-bookmark records of the last four days
                long thresholdTime = System.currentTimeMillis()
                        - 345600000L;
                // Bookmarked rows are never deleted here, whatever their date.
                context.getContentResolver().delete(
                        BrowserProvider.getBookmarkContentUri(context),
                        COLUMN_BOOKMARK + " = 0" + " AND " + COLUMN_DATE + " < " +
                                thresholdTime, null);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Stores the bitmap as PNG bytes on every row matching url and on every row matching
     * originalUrl; both updates write the same value. A URL with no row gets nothing, and a null
     * bitmap throws inside the try, so nothing is written.
     */
    public static void updateFavicon(Context context, String url, String originalUrl,
                                     Bitmap faviconBitmap) {
        try {
            // favicon
            ByteArrayOutputStream faviconOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the bytes.
            faviconBitmap.compress(Bitmap.CompressFormat.PNG, 100, faviconOutputStream);
            byte[] faviconBytes = faviconOutputStream.toByteArray();
            ContentValues values = new ContentValues();
            values.put(COLUMN_FAVICON, faviconBytes);

            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_URL + "=?",
                    new String[]{url});
            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_URL + "=?",
                    new String[]{originalUrl});
        } catch (Exception e) {
        }
    }

    /**
     * Sets the touch icon URL on every row with exactly this URL; no row is created for an unknown
     * URL.
     */
    public static void updateTouchiconUrl(Context context, String url, String touchiconUrl) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TOUCH_ICON_URL, touchiconUrl);
            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_URL + "=?",
                    new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a row with this exact URL has the flag set to 1; an empty URL, a null
     * cursor and a failed query all give false.
     */
    public static boolean checkUrlInBookmark(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        Cursor cursor = null;
        boolean isInBookmark = false;
        try {
            cursor = context.getContentResolver().query(
                    BrowserProvider.getBookmarkContentUri(context),
                    new String[]{COLUMN_RECORD_ID},
                    COLUMN_URL + " = ?" + " AND "
                            + COLUMN_BOOKMARK + " = 1",
                    new String[]{url},
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                isInBookmark = true;
            } else {
                isInBookmark = false;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return isInBookmark;
    }

    /**
     * Zeroes the visit count, so the URL leaves every history query, then deletes the row only if
     * it is not a bookmark. A bookmarked page keeps its row, title and favicon.
     */
    public static void removeHistoryByUrl(Context context, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VISITE_COUNT, 0);
            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_URL + "=?",
                    new String[]{url});

            context.getContentResolver().delete(
                    BrowserProvider.getBookmarkContentUri(context),
                    COLUMN_BOOKMARK + " = 0" + " AND " + COLUMN_VISITE_COUNT
                            + " =0" + " AND " + COLUMN_URL + "=?",
                    new String[]{url});

        } catch (Exception e) {
        }
    }

    /**
     * Zeroes the count of every visited row, then deletes all rows that are neither bookmarks nor
     * visited. The cleanup runs even if the update failed, because it sits outside that try block.
     */
    public static void removeAllHistory(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VISITE_COUNT, 0);
            context.getContentResolver().update(
                    BrowserProvider.getBookmarkContentUri(context),
                    values,
                    COLUMN_VISITE_COUNT + ">0",
                    null);

        } catch (Exception e) {
        }

        clearUselessHistoryData(context);
    }

    /**
     * Deletes every row with flag 0 and count 0, including any left behind by earlier removals;
     * rows that still have either role stay.
     */
    public static void clearUselessHistoryData(Context context)
    {
        try
        {
            context.getContentResolver().delete(
                    BrowserProvider.getBookmarkContentUri(context),
                    COLUMN_BOOKMARK + " = 0" + " AND " + COLUMN_VISITE_COUNT
                            + " =0 ", null);
        } catch (Exception e) {
        }
    }

    //get the bookmark list
    public static ArrayList<BookmarkItem> readBookmarkList(Context context) {
        // Returns null, not an empty list, when there are no bookmarks or the query fails, so
        // callers must check for null. Items follow the order of getAllBookmarks, newest date
        // first.
        Cursor cursor = null;
        ArrayList<BookmarkItem> list = null;
        try {
            cursor = getAllBookmarks(context);
            if (cursor != null && cursor.getCount() > 0) {
                int urlColumn = cursor.getColumnIndex(COLUMN_URL);
                int titleColumn = cursor.getColumnIndex(COLUMN_TITLE);
                int faviconColumn = cursor.getColumnIndex(COLUMN_FAVICON);
                // If a read fails partway through the loop, the exception is swallowed and the
                // items added so far are returned.
                list = new ArrayList<BookmarkItem>(cursor.getCount());
                BookmarkItem currentItem;
                while (cursor.moveToNext()) {
                    currentItem = new BookmarkItem();
                    currentItem.title = cursor.getString(titleColumn);
                    currentItem.url = cursor.getString(urlColumn);
                    // getBlob gives null for rows that never had a favicon stored by
                    // updateFavicon.
                    currentItem.favicon = cursor.getBlob(faviconColumn);
                    list.add(currentItem);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }
}
