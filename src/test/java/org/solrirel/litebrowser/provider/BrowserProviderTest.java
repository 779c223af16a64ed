package org.solrirel.litebrowser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserProviderTest {

    @Test
    public void keepsBookmarksAndSearchRecordsUnderTheAppsAuthority() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        assertEquals("libbrowser_" + context.getPackageName() + "_Browser", BrowserProvider.getAuthority(context));

        ContentValues bookmark = new ContentValues();
        bookmark.put("url", "https://example.com/");
        bookmark.put("title", "Example");
        bookmark.put("bookmark", 1);
        resolver.insert(BrowserProvider.getBookmarkContentUri(context), bookmark);
        ContentValues record = new ContentValues();
        record.put("content", "cats");
        record.put("type", 0);
        resolver.insert(BrowserProvider.getSearchRecordUri(context), record);

        try (Cursor bookmarks = resolver.query(BrowserProvider.getBookmarkContentUri(context), null,
                "url=?", new String[]{"https://example.com/"}, null);
             Cursor records = resolver.query(BrowserProvider.getSearchRecordUri(context), null, null, null, null)) {
            bookmarks.moveToFirst();
            assertEquals("Example", bookmarks.getString(bookmarks.getColumnIndex("title")));
            records.moveToFirst();
            assertEquals("cats", records.getString(records.getColumnIndex("content")));
        }
        // a table the provider does not know
        assertNull(resolver.query(Uri.parse("content://" + BrowserProvider.getAuthority(context) + "/unknown"),
                null, null, null, null));
    }
}
