/*
 * Reads and writes the marked_ad_info table through a ContentResolver, using the URI from
 * getContentUri. Rows are keyed by the String.hashCode() of the page host. addRule inserts a row
 * or appends a new rule to the comma-joined rule_item, updateBlockCount adds to block_ad_count,
 * and getRule passes the rules to a callback wrapped in square brackets. Lookups read only the
 * first row found for a hash, while updates and deletes apply to every row with that hash.
 */
package org.solrirel.litebrowser.adblock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.obvabex.common.utils.Libs;

/**
 * 标记广告元素信息通过ContentProvider方式访问数据库
 */
public class MarkedAdRuleDbHelper {
	
	public static final boolean DEBUG = false;
	
	public static Uri getContentUri() {
		return Uri.parse("content://" + DownloadProvider2.getAuthority() + "/" + DownloadDbHelper2.TABLE_MARKED_AD_INFO);
	}
	
	public static void addRule(ContentResolver resolver, MarkedAdRuleItem item) {
		// The int hashCode is widened to long and written straight into the selection text, for
		// example page_url_host_hash = -12345.
		long pageHostHash = item.pageHost.hashCode();
		String ret = findRuleItem(resolver, pageHostHash, item.ruleItem);
		// findRuleItem returns null when no row holds rules for this host, the literal "exist"
		// when the stored text already contains this rule, and otherwise the stored text to append
		// to. For example, a stored {a} plus a new {b} becomes {a},{b}, and adding {a} again
		// writes nothing.
		if (ret == null) {
			try {
				ContentValues values = new ContentValues();
				values.put("page_url_host", item.pageHost);
				values.put("page_url_host_hash", pageHostHash);
				values.put("rule_item", item.ruleItem);
                values.put("block_ad_count", 0);
				resolver.insert(getContentUri(), values);
			} catch (Exception e) {
				if(DEBUG) {
					e.printStackTrace();
				}
			}
		} else if (!TextUtils.equals(ret, "exist")) {
			ContentValues values = new ContentValues();
			StringBuilder sb = new StringBuilder(ret);
			sb.append(",").append(item.ruleItem);
			values.put("rule_item", sb.toString());
			String where = "page_url_host_hash" + " = " + pageHostHash;
			resolver.update(getContentUri(), values, where, null);
		}
	}
	
	public static void updateBlockCount(ContentResolver resolver, MarkedAdRuleItem item) {
		
		Cursor cursor = null;
		long pageHostHash = item.pageHost.hashCode();
		try {
			cursor = queryByHash(resolver, pageHostHash);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex("block_ad_count");
				// Adds this item's blockCount to the count in the first row, so 3 + 2 writes 5; if
				// no row matches, nothing is written.
				int count = cursor.getInt(idx);
				count += item.blockCount;
				ContentValues values = new ContentValues();
				values.put("block_ad_count", count);
				String where = "page_url_host_hash" + " = " + pageHostHash;
				resolver.update(getContentUri(), values, where, null);
			}
		} catch (Exception e) {
			if(DEBUG) {
				e.printStackTrace();
			}
		} finally {
			Libs.closeCursor(cursor);
		}
	}
	
	private static String findRuleItem(ContentResolver resolver, long pageHostHash, String ruleItem) {
		Cursor cursor = null;
		try {
			cursor = queryByHash(resolver, pageHostHash);
			// A null ruleItem, a missing row or an exception all give null; contains is a
			// substring test on the whole stored text.
			if (cursor != null && cursor.getCount() > 0 && ruleItem != null) {
				cursor.moveToFirst();
				int rule_item_index = cursor.getColumnIndex("rule_item");
				String str = cursor.getString(rule_item_index);
				if (str == null) {
					return str;
				} else if (str.contains(ruleItem)){
					return "exist";
				} else {
					return str;
				}
			}
		} catch (Exception e) {
			if(DEBUG) {
				e.printStackTrace();
			}
		} finally {
			Libs.closeCursor(cursor);
		}
		return null;
	}
	
	private static Cursor queryByHash(ContentResolver resolver, long pageHostHash) {
		String selection = "page_url_host_hash" + " = " + pageHostHash;
		return resolver.query(getContentUri(), null, selection, null, null);
	}
	
	public static Cursor getAllRuleOrderByHost(ContentResolver resolver) {
		final String orderBy = "page_url_host" + " ASC";
		return resolver.query(getContentUri(), null, null, null, orderBy);
	}
	
	/**
	 * 移除指定pageHostHash值的标记广告元素信息.
	 * @param resolver
	 * @param pageHostHash pageHost.hashCode()
	 */
	public static void removeRule(ContentResolver resolver, long pageHostHash) {
		try {
			String where = "page_url_host_hash" + "=" + pageHostHash;
			resolver.delete(getContentUri(), where, null);
		} catch (Exception e) {
			if(DEBUG) {
				e.printStackTrace();
			}
		}
	}
	
	public static void getRule(ContentResolver resolver, String pageHost, DownloadDataManager.IGetMarkedAdJsCallback callback) {
		Cursor cursor = null;
		String rule = null;
		try {
			String selection = "page_url_host_hash" + " = " + pageHost.hashCode();
			cursor = resolver.query(getContentUri(), null, selection, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				int rule_item_index = cursor.getColumnIndex("rule_item");
				// The comma-joined rules become one bracketed list, so {a},{b} gives [{a},{b}]; by
				// string concatenation, a null rule_item becomes the text [null].
				rule = "[";
				String str = null;
				cursor.moveToFirst();
				str = cursor.getString(rule_item_index);
				rule += str;
				rule += "]";
			}
		} catch (Exception e) {
			if(DEBUG) {
				e.printStackTrace();
			}
		} finally {
			Libs.closeCursor(cursor);
			// This runs in finally, so the callback is still called when the query failed, and it
			// then receives null.
			if (callback != null) {
				callback.notifyLoadRemoveMarkedAdJs(rule);;
			}
		}
	}
	
	/**
	 * 将所有标记广告元素信息的拦截记录重置为零.
	 * @param resolver
	 */
	public static void resetBlockAdCount(ContentResolver resolver) {
		ContentValues values = new ContentValues();
		values.put("block_ad_count", 0);
		// A null WHERE clause makes the update apply to every row of the table.
		resolver.update(getContentUri(), values, null, null);
	}

}
