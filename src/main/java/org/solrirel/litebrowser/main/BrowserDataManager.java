/*
 * Runs browser data work (history, bookmarks, favicons, search records and WebView storage
 * cleanup) on one background HandlerThread behind a process-wide singleton. Each public request
 * method wraps its arguments in a Message whose what code selects a case in WorkHandler, and the
 * worker runs them one at a time in the order they were sent. Bookmark checks return to the main
 * thread as code 51 through bookmarkCheckHandler, while list-read listeners are called directly on
 * the worker thread. onDestory drops pending codes 1 to 6 and 51 and stops the worker looper.
 */
package org.solrirel.litebrowser.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.BookmarkFragment;
import org.solrirel.litebrowser.bookmark.BookmarkItem;
import org.solrirel.litebrowser.bookmark.BookmarksHelper;
import org.solrirel.litebrowser.bookmark.HistoryFragment;
import org.solrirel.litebrowser.bookmark.HistoryItem;
import org.solrirel.litebrowser.bookmark.MostVisitHistoryItem;
import org.solrirel.litebrowser.bookmark.ReadMostVisitListListener;
import org.solrirel.litebrowser.log.LogConfig;
import org.solrirel.litebrowser.log.LogHandler;
import org.solrirel.litebrowser.search.SearchEngineKeyConfig;
import org.solrirel.litebrowser.search.SearchRecordData;
import org.solrirel.litebrowser.search.SearchRecordHelper;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.utils.UrlUtils;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;
import org.solrirel.litebrowser.xal.SearchLoggerUtils;

public class BrowserDataManager {

    public static final boolean DEBUG = false;

    /**
     * Lazily created by getInstance under the class lock and kept for the life of the process.
     */
    private static BrowserDataManager instance;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private Context context;

    /**
     * Created in the constructor; every request method posts to it, and its looper is the
     * background thread started there.
     */
    private WorkHandler workHandler;

    // Delivers bookmark check results back on the main thread
    private Handler bookmarkCheckHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by WorkHandler case 4 with the original request object, so the URL and
                // callback come back unchanged; arg1 is 1 when the URL was found in bookmarks.
                case 51: {
                    UrlCheckRequest req = (UrlCheckRequest) msg.obj;
                    if (req.callback != null) {
                        req.callback.onCheckUrlInBookmark(req.url, msg.arg1 == 1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The worker thread started here runs until onDestory quits its looper; all database work in
     * this class happens on it.
     */
    private BrowserDataManager(Context context) {
        this.context = context.getApplicationContext();

        HandlerThread th = new HandlerThread("browserdatathread");
        th.start();
        workHandler = new WorkHandler(th.getLooper());
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument and return the
     * same instance.
     */
    public static synchronized BrowserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserDataManager(context);
        }
        return instance;
    }

    /**
     * Null URLs and local file: URLs are dropped; anything else is queued as code 27 and parsed on
     * the worker by doParseUrlForSearchKey.
     */
    public void parseUrlForSearchKey(String url) {
        if (url != null && !url.startsWith("file:")) {
            if (workHandler != null) {
                workHandler.sendMessage(workHandler.obtainMessage(27, url));
            }
        }
    }

    /**
     * Queued as code 1 with a two-element array; the worker reads index 0 as the URL and index 1
     * as the title, so the order matters.
     */
    public void updateVisitedHistory(String url, String title) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(1, new String[]{url, title}));
        }
    }

    /**
     * Queued as code 3; historyurl is carried as the request's iconUrl and passed to
     * BookmarksHelper.updateFavicon with the page URL and bitmap.
     */
    public void updateFavicon(String url, String historyurl, Bitmap icon) {
        if (workHandler != null) {
            FaviconUpdateRequest req = new FaviconUpdateRequest();
            req.pageUrl = url;
            req.iconUrl = historyurl;
            req.favicon = icon;
            workHandler.sendMessage(workHandler.obtainMessage(3, req));
        }
    }

    /**
     * Queued as code 6 with the page URL and touch icon URL as a two-element array.
     */
    public void updateTouchiconUrl(String url, String imageUrl) {
        if (workHandler != null) {
            FaviconUpdateRequest req = new FaviconUpdateRequest();
            workHandler.sendMessage(workHandler.obtainMessage(6, new String[]{url, imageUrl}));
        }
    }

    /**
     * A null, empty or whitespace-only URL is answered at once on the caller's thread with false,
     * e.g. "   " trims to length 0. Any other URL is checked on the worker as code 4 and answered
     * later on the main thread.
     */
    public void queryBookmarkStatus(String url, ICheckBookmarkCallback callback) {
        if (url == null || url.trim().length() == 0) {
            callback.onCheckUrlInBookmark(url, false);
            return;
        }
        if (workHandler != null) {
            UrlCheckRequest req = new UrlCheckRequest();
            req.url = url;
            req.callback = callback;
            workHandler.sendMessage(workHandler.obtainMessage(4, req));
        }
    }

    /**
     * arg1 carries the action, 1 to add and 0 to remove; the worker shows a matching toast after
     * either change.
     */
    public void editBookmark(String url, boolean addBookmark) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(5, addBookmark ? 1 : 0, 0, url));
        }
    }

    /**
     * Code 7 removes all history and also every search record.
     */
    public void deleteAllHistory() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Code 8 stores the record through SearchRecordHelper.addSearchedData.
     */
    public void updateSearchRecordData(SearchRecordData data) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(8, data));
        }
    }

    public void deleteSingleHistory(String url) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(9, url));
        }
    }

    public void deleteSingleBookmark(String url) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(10, url));
        }
    }

    /**
     * The listener is called on the worker thread, not the main thread, so it must switch threads
     * before touching views.
     */
    public void refreshBookmarkList(BookmarkFragment.ReadBookmarkListListener listener) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(11, listener));
        }
    }

    /**
     * Code 12 answers with parallel title and data lists for today, yesterday and older history,
     * leaving out empty groups.
     */
    public void refreshHistoryList(HistoryFragment.ReadHistoryListListener listener) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(12, listener));
        }
    }

    /**
     * Code 13; the listener gets null, not an empty list, when there are no rows or the query
     * throws.
     */
    public void refreshMostVisitList(ReadMostVisitListListener listener) {
        if (workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(13, listener));
        }
    }

    /**
     * Code 14 clears leftover history data first, then truncates history and search records.
     */
    public void truncateHistory() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(14);
        }
    }

    /**
     * Code 22 removes web icons, web storage and the app cache, each step separately guarded.
     */
    public void deleteCache() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(22);
        }
    }

    /**
     * Code 23 removes all WebView cookies.
     */
    public void deleteCookies() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(23);
        }
    }

    public void deleteTableData() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(24);
        }
    }

    /**
     * Code 25 clears saved form passwords and HTTP auth credentials.
     */
    public void deletePassword() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(25);
        }
    }

    /**
     * Code 26 clears all stored geolocation permissions.
     */
    public void deleteLocation() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(26);
        }
    }

    /**
     * Looks up the query parameter name configured for the URL's host; if one exists and the URL
     * has a non-empty value for it, the visit is logged as a search. For example, with key "q" and
     * a query string q=cats, searchWord is "cats", and an empty engine key is logged as "default".
     * Any exception is swallowed so a bad URL never stops the worker.
     */
    public void doParseUrlForSearchKey(String url) {
        try {
            String hostName = UrlUtils.getDomainHostName(url);
            String searchKey = SearchEngineKeyConfig.getInstance(context).getSearchEngineKey(hostName);
            if (!TextUtils.isEmpty(searchKey)) {
                String searchWord = Uri.parse(url).getQueryParameter(searchKey);
                if (!TextUtils.isEmpty(searchWord)) {
                    String seKey = SearchUtils.getSEKeyNew(context);
                    AlexStatisticLogger.statisticSearchEvent(searchWord, "ter_search_all", "ter_all",
                            TextUtils.isEmpty(seKey) ? "default" : seKey);
                    LogHandler.getInstance().logAddition(context, LogConfig.FUNC_PARSE_URL_FOR_SEARCH_KEY, 1);
                    SearchLoggerUtils.oldStatisticLog(context, 10627, 1);
                }
            }
        } catch (Throwable ex) {
            // ignore
        }
    }

    // type: 0 = today, 1 = yesterday, 2 = before
    private ArrayList<HistoryItem> queryHistory(int type) {
        // Returns null rather than an empty list when the cursor is null, has no rows, or anything
        // throws; a type other than 0, 1 or 2 leaves the cursor null and so also returns null.
        Cursor cursor = null;
        ArrayList<HistoryItem> list = null;
        try {
            switch (type) {
                case 0:
                    cursor = BookmarksHelper.getHistoryToday(context);
                    break;
                case 1:
                    cursor = BookmarksHelper.getHistoryYesterday(context);
                    break;
                case 2:
                    cursor = BookmarksHelper.getHistoryBefore(context);
                    break;
                default:
                    break;
            }
            if (cursor != null && cursor.getCount() > 0) {
                int urlIndex = cursor.getColumnIndex("url");
                int titleIndex = cursor.getColumnIndex("title");
                int faviconIndex = cursor.getColumnIndex("favicon");
                int bookmarkIndex = cursor.getColumnIndex("bookmark");
                list = new ArrayList<HistoryItem>(cursor.getCount());
                while (cursor.moveToNext()) {
                    HistoryItem item = new HistoryItem();
                    item.title = cursor.getString(titleIndex);
                    item.url = cursor.getString(urlIndex);
                    item.favicon = cursor.getBlob(faviconIndex);
                    // Only a stored value of exactly 1 marks the entry as bookmarked; 0 or any
                    // other value gives false.
                    item.isBookmark = cursor.getInt(bookmarkIndex) == 1;
                    list.add(item);
                }
            }
        } catch (Throwable ex) {
            // ignore
        } finally {
            // Closing has its own try so a failure while closing cannot replace the list already
            // built.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ex) {
                // ignore
            }
        }
        return list;
    }

    /**
     * Carries the three favicon arguments through msg.obj for code 3, since a Message has only one
     * object slot.
     */
    private static final class FaviconUpdateRequest {
        String pageUrl;
        String iconUrl;
        Bitmap favicon;
    }

    /**
     * Only pending codes 1 to 6 are removed; other queued work such as list reads or cleanup is
     * left to the looper's quit behaviour. Pending code 51 results are also dropped so callbacks
     * are not delivered after this.
     */
    @SuppressLint("NewApi")
    public void onDestory() {
        if (workHandler != null) {
            workHandler.removeMessages(1);
            workHandler.removeMessages(2);
            workHandler.removeMessages(3);
            workHandler.removeMessages(4);
            workHandler.removeMessages(5);
            workHandler.removeMessages(6);

            // quitSafely exists only from API 18; it lets messages already due run before the loop
            // ends, while quit on older versions discards everything still queued.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workHandler.getLooper().quit();
            } else {
                workHandler.getLooper().quitSafely();
            }
        }

        if (bookmarkCheckHandler != null) {
            bookmarkCheckHandler.removeMessages(51);
        }
    }

    /**
     * Runs on the browserdatathread looper; because one thread drains one queue, an edit sent
     * before a refresh is applied before that refresh reads the data.
     */
    private final class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    String[] obj = (String[]) msg.obj;
                    BookmarksHelper.updateVisiteHistory(context, obj[0], obj[1]);
                    break;
                }
                case 2: {
                    String[] req = (String[]) msg.obj;
                    BookmarksHelper.updateHistoryTitle(context, req[0], req[1]);
                    break;
                }
                case 3: {
                    FaviconUpdateRequest req = (FaviconUpdateRequest) msg.obj;
                    BookmarksHelper.updateFavicon(context, req.pageUrl, req.iconUrl, req.favicon);
                    break;
                }
                case 4: {
                    // The check runs here off the main thread and the answer is forwarded as code
                    // 51 with the request, where arg1 encodes the boolean as 1 or 0.
                    UrlCheckRequest req = (UrlCheckRequest) msg.obj;
                    boolean inBookmark = BookmarksHelper.checkUrlInBookmark(context, req.url);
                    if (bookmarkCheckHandler != null) {
                        bookmarkCheckHandler.sendMessage(
                                bookmarkCheckHandler.obtainMessage(51, inBookmark ? 1 : 0, 0, req));
                    }
                    break;
                }
                case 5: {
                    String url = (String) msg.obj;
                    // arg1 was set by editBookmark: 1 adds the URL, any other value removes it.
                    if (msg.arg1 == 1) {
                        BookmarksHelper.addUrlToBookmark(context, url);
                        UIUtils.showToast(context, context.getText(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
                    } else {
                        BookmarksHelper.removeBookmarkByUrl(context, url);
                        UIUtils.showToast(context, context.getText(R.string.remove_from_bookmark_toast), Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case 6: {
                    String[] obj = (String[]) msg.obj;
                    BookmarksHelper.updateTouchiconUrl(context, obj[0], obj[1]);
                    break;
                }
                case 7: {
                    // History and search records are cleared together so the search list does not
                    // outlive the history it came from.
                    BookmarksHelper.removeAllHistory(context);
                    SearchRecordHelper.deleteAll(context);
                    break;
                }
                case 8: {
                    SearchRecordData data = (SearchRecordData) msg.obj;
                    SearchRecordHelper.addSearchedData(context, data);
                    break;
                }
                case 9: {
                    String url = (String) msg.obj;
                    BookmarksHelper.removeHistoryByUrl(context, url);
                    break;
                }
                case 10: {
                    String url = (String) msg.obj;
                    BookmarksHelper.removeBookmarkByUrl(context, url);
                    break;
                }
                case 11: {
                    BookmarkFragment.ReadBookmarkListListener listener = (BookmarkFragment.ReadBookmarkListListener) msg.obj;
                    ArrayList<BookmarkItem> list = BookmarksHelper.readBookmarkList(context);
                    if (listener != null) {
                        listener.onReadFinish(list);
                    }
                    break;
                }
                case 12: {
                    HistoryFragment.ReadHistoryListListener listener = (HistoryFragment.ReadHistoryListListener) msg.obj;
                    ArrayList<String> titleList = new ArrayList<String>(3);
                    ArrayList<ArrayList<HistoryItem>> dataList = new ArrayList<ArrayList<HistoryItem>>(3);
                    ArrayList<HistoryItem> todayList = queryHistory(0);
                    // A group is added only when it has rows, and its title is added at the same
                    // moment, so titleList and dataList stay index-aligned. For example, with no
                    // yesterday rows the titles are today and long before, and dataList holds the
                    // two matching lists.
                    if (todayList != null && !todayList.isEmpty()) {
                        titleList.add(context.getString(R.string.history_title_today));
                        dataList.add(todayList);
                    }

                    ArrayList<HistoryItem> yesterdayList = queryHistory(1);
                    if (yesterdayList != null && !yesterdayList.isEmpty()) {
                        titleList.add(context.getString(R.string.history_title_yesterdy));
                        dataList.add(yesterdayList);
                    }

                    ArrayList<HistoryItem> historyList = queryHistory(2);
                    if (historyList != null && !historyList.isEmpty()) {
                        titleList.add(context.getString(R.string.history_title_long_before));
                        dataList.add(historyList);
                    }

                    if (listener != null) {
                        listener.onReadFinish(titleList, dataList);
                    }
                    break;
                }
                case 13: {
                    ReadMostVisitListListener listener = (ReadMostVisitListListener) msg.obj;
                    ArrayList<MostVisitHistoryItem> list = null;
                    Cursor cursor = null;
                    try {
                        cursor = BookmarksHelper.getMostVisitHistory(context);
                        if (cursor != null && cursor.getCount() > 0) {
                            int urlIndex = cursor.getColumnIndex("url");
                            int titleIndex = cursor.getColumnIndex("title");
                            int touchIconIndex = cursor.getColumnIndex("touchicon_url");
                            // The visit count is read from the "visite" column as stored by the
                            // history table.
                            int visitedNumIndex = cursor.getColumnIndex("visite");
                            int faviconIndex = cursor.getColumnIndex("favicon");

                            list = new ArrayList<MostVisitHistoryItem>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                MostVisitHistoryItem item = new MostVisitHistoryItem();
                                item.url = cursor.getString(urlIndex);
                                item.title = cursor.getString(titleIndex);
                                item.touchIconUrl = cursor.getString(touchIconIndex);
                                item.visitCount = cursor.getInt(visitedNumIndex);
                                item.favicon = cursor.getBlob(faviconIndex);
                                list.add(item);
                            }
                        }
                    } catch (Throwable ex) {
                        // ignore
                    } finally {
                        try {
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable ex) {
                            // ignore
                        }
                    }

                    if (listener != null) {
                        listener.onReadFinish(list);
                    }
                    break;
                }
                case 14: {
                    // Clears leftover data before truncating, so the truncation works on the
                    // cleaned table.
                    BookmarksHelper.clearUselessHistoryData(context);

                    BookmarksHelper.truncateHistory(context);
                    SearchRecordHelper.truncateHistory(context);
                    break;
                }
                case 22: {
                    // Each cleanup step has its own try so a failure in one, such as icon removal,
                    // does not skip web storage or the cache.
                    try {
                        WebIconDatabase.getInstance().removeAllIcons();
                    } catch (Throwable ex) {
                        // ignore
                    }

                    try {
                        WebStorage.getInstance().deleteAllData();
                    } catch (Throwable ex) {
                        // ignore
                    }

                    try {
                        IOUtils.clearCache(context);
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 23: {
                    try {
                        // The sync manager is created before the cookie manager is used; on API 21
                        // and later the asynchronous removal is called with no completion
                        // callback, while older versions use the synchronous call.
                        CookieSyncManager.createInstance(context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().removeAllCookies(null);
                        } else {
                            CookieManager.getInstance().removeAllCookie();
                        }
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 24: {
                    try {
                        WebViewDatabase.getInstance(context).clearFormData();
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 25: {
                    try {
                        WebViewDatabase database = WebViewDatabase.getInstance(context);
                        database.clearUsernamePassword();
                        database.clearHttpAuthUsernamePassword();
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 26: {
                    try {
                        GeolocationPermissions.getInstance().clearAll();
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 20: {
                    try {
                        // Opens the icon database in the app-private directory "icons", where mode
                        // 0 is Context.MODE_PRIVATE.
                        WebIconDatabase.getInstance().open(context.getDir("icons", 0).getPath());
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 21: {
                    try {
                        WebIconDatabase.getInstance().close();
                    } catch (Throwable ex) {
                        // ignore
                    }
                    break;
                }
                case 27: {
                    // Parsing runs here so that the host lookup and statistics logging stay off
                    // the caller's thread.
                    String url = (String) msg.obj;
                    doParseUrlForSearchKey(url);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Code 20 opens the WebView icon database on the worker thread.
     */
    public void openWebIconDb() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(20);
        }
    }

    /**
     * Code 21 closes the WebView icon database on the worker thread.
     */
    public void closeWebIconDb() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(21);
        }
    }

    /**
     * Despite the name it returns a count, not a list: the number of stored search records. It
     * runs synchronously on the caller's thread and returns 0 on a null cursor or any error.
     */
    public int getUserSearchRecordList() {
        Cursor searchRecordCursor = null;
        try {
            searchRecordCursor = SearchRecordHelper.getAllRecords(context);
            if (searchRecordCursor != null) {
                return searchRecordCursor.getCount();
            }
        } catch (Throwable ex) {
            // ignore
        } finally {
            try {
                if (searchRecordCursor != null) {
                    searchRecordCursor.close();
                }
            } catch (Throwable ex) {
                // ignore
            }
        }
        return 0;
    }

    /**
     * Called on the main thread after a worker check, or at once on the caller's thread when
     * queryBookmarkStatus gets an empty URL.
     */
    public interface ICheckBookmarkCallback {
        void onCheckUrlInBookmark(String url, boolean inBookmark);

    }

    /**
     * Travels to the worker as code 4 and back to the main thread as code 51, keeping the URL
     * paired with its callback.
     */
    private static final class UrlCheckRequest {
        String url;
        ICheckBookmarkCallback callback;
    }

}
