/*
 * Reads and writes search history rows through the browser content provider. addSearchedData
 * inserts a query, or only refreshes its time when one with the same text and type exists. The
 * history queries return at most 8 rows, newest first. truncateHistory trims old rows. Every
 * returned cursor belongs to the caller, who must close it.
 */
package org.solrirel.litebrowser.search;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.solrirel.litebrowser.provider.BrowserProvider;

public class SearchRecordHelper {
	public static final Uri CONTENT_URI = Uri.parse("content://org.solrirel.litebrowser.provider.Browser/search_record");
	/**
	 * Column order shared by every query that returns full rows.
	 */
	private static final String[] projection;
	
	static {
        projection = new String[] {
                "_id",
                "content",
                "domain",
                "type",
                "last_require_time"
        };
    }
	
	/**
	 * Scans every row, comparing text while ignoring case and comparing type exactly; for example,
	 * "Cat" matches a stored "cat" of the same type. The cursor is closed in all cases.
	 */
	private static boolean hasRecord(Context context, SearchRecordData data) {
		boolean result = false;
		Cursor c = null;
		try {
			c = getAllRecords(context);
			if (c != null) {
				while (c.moveToNext()) {
					final String content = c.getString(c.getColumnIndex("content"));
					final int type = c.getInt(c.getColumnIndex("type"));
					if (content.equalsIgnoreCase(data.mContent) && type == data.mType) {
						result =  true;
						break;
					}
				}
				
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		
		return result;
	}
	
	/**
	 * The cap is added to the sort order: "LIMIT 8" after the ORDER BY returns only the 8 newest
	 * rows.
	 */
	public static Cursor filterAllSearchHistory(ContentResolver cr) {
		String[] selectionArgs = new String[0];
		return cr.query(CONTENT_URI, projection, "",
				selectionArgs, "last_require_time DESC LIMIT 8");
	}

	/**
	 * An existing match keeps its domain and only gets a new time. A new row stores the domain
	 * only when it is non-null.
	 */
	public static void addSearchedData(Context context, SearchRecordData data) {
		assert(context != null && data != null && data.mContent != null);

		ContentValues values = new ContentValues();
		if (hasRecord(context, data)) {
			// values are bound as arguments instead of being pasted into the selection
			String where = "content=? AND type=?";
			String[] whereArgs = new String[] {data.mContent, String.valueOf(data.mType)};
			values.put("last_require_time", data.mLastRequreTime);
			context.getContentResolver().update(BrowserProvider.getSearchRecordUri(context), values, where, whereArgs);
		} else {
			values.put("content", data.mContent);
			if (data.mDomain != null) {
				values.put("domain", data.mDomain);
			}
			values.put("last_require_time", data.mLastRequreTime);
			values.put("type", data.mType);
			context.getContentResolver().insert(BrowserProvider.getSearchRecordUri(context), values);
		}
	}
	
	public static Cursor filterSearchHistory(Context context, String key){
		// Prefix match: "we" becomes "we%", and a null or empty key becomes "%", which matches
		// every row. The text is bound as an argument.
		key = (TextUtils.isEmpty(key)) ? "" : key;
		key = key + "%";
		String whereClause = "(content LIKE ?)";
		return context.getContentResolver()
				.query(BrowserProvider.getSearchRecordUri(context), projection, whereClause, new String[]{key},
						"last_require_time DESC LIMIT 8");
		}
	
	
	/**
	 * Provider errors are swallowed, so the caller cannot tell whether rows were removed.
	 */
	public static void deleteAll(Context context) {
		assert(context != null);
		
		try {
			context.getContentResolver().delete(BrowserProvider.getSearchRecordUri(context), null, null);
		} catch (Exception e) {
		}
	}
	
	public static void delete(Context context, SearchRecordData data){
		assert(context != null);
		String where = "content=?&&type=?";
		String[] whereArgs = new String[] {data.mContent, String.valueOf(data.mType)};
		context.getContentResolver().delete(BrowserProvider.getSearchRecordUri(context), where, whereArgs);
	}
	
	public static Cursor getAllRecords(Context context){
		assert(context != null);
		return context.getContentResolver()
				.query(BrowserProvider.getSearchRecordUri(context), projection, null,
						null, "last_require_time DESC");
	}
	
	/**
	 * Keeps about the newest 500 rows. Example: with 600 rows sorted newest first, position 500 is
	 * the 501st row. Every row strictly older than that row's time is deleted, so 501 rows stay,
	 * plus any that share its time. With 500 or fewer rows nothing happens. Errors are swallowed,
	 * and the cursor is always closed.
	 */
	public static void truncateHistory(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(BrowserProvider.getSearchRecordUri(context),
					new String[] {
							"_id", 
							"last_require_time"},
					null,
					null,
					"last_require_time DESC");

			if (cursor != null && cursor.getCount() > 500) {
				cursor.moveToPosition(500);
				long oldestIDToKeep = cursor.getLong(cursor.getColumnIndex("last_require_time"));

				context.getContentResolver().delete(
						BrowserProvider.getSearchRecordUri(context),
						"last_require_time < "
						+ oldestIDToKeep, null);
			}
		} catch (Exception e) {

		}  finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		}
	}

}
