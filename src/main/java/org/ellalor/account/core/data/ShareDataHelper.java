/*
 * Stores simple values as text in the share_data table through the content provider, keyed by
 * string, and reads them back with typed getters that parse the text. set writes synchronously and
 * apply runs set on a background task. getString feeds every typed getter, and the getters fall
 * back to the given default when the key is missing or the text doesn't parse. The provider
 * answers share_data queries from its cache using only the key.
 */
package org.ellalor.account.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Task;

import java.util.concurrent.Callable;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class ShareDataHelper {
    private static final String KEY_SUPA_NO = "Key_supa_no";

    /**
     * Only values whose runtime class is String, Integer, Boolean, Float, Long or Double are
     * stored, matched by simple class name. Anything else returns false without writing. A null
     * value throws NullPointerException from getClass, which is outside the try.
     */
    public static <T> boolean set(final Context ctx, String key, final T t) {
        boolean result = false;
        ContentValues values = new ContentValues(2);
        values.put("s_k", key);
        switch (t.getClass().getSimpleName()) {
            case "String":
            case "Integer":
            case "Boolean":
            case "Float":
            case "Long":
            case "Double":
                try {
                    // The value is stored as String.valueOf text, so Boolean true becomes "true"
                    // and 1.5f becomes "1.5". Success means the provider returned a non-null URI.
                    values.put("s_v", String.valueOf(t));
                    Uri uri = ctx.getContentResolver().insert(DbProvider.getShareDataUri(ctx), values);
                    if (uri != null) {
                        result = true;
                    }
                } catch (Exception e) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }


    public static <T> void apply(final Context ctx, final String key, final T value) {
        // The result of set is discarded and the task's own result is null, so callers cannot tell
        // whether the write succeeded.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                set(ctx, key, value);
                return null;
            }
        });
    }


    public static String getString(Context ctx, String key) {
        String result = null;
        // The provider ignores the selection for share_data and uses only the key in
        // selectionArgs. A missing key gives a row holding null, so the result is null.
        Cursor cursor = ctx.getContentResolver().query(DbProvider.getShareDataUri(ctx), null, "s_k=?", new String[]{key}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("s_v"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        String string = getString(ctx, key);
        try {
            // Integer.valueOf throws on null or on non-integer text such as "1.5", and both cases
            // return defaultValue.
            return Integer.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        String string = getString(ctx, key);
        // Boolean.valueOf returns true only for "true", ignoring case. Any other non-empty text
        // gives false rather than the default.
        if (!TextUtils.isEmpty(string)) {
            return Boolean.valueOf(string);
        }
        return defaultValue;
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        String string = getString(ctx, key);
        try {
            return Long.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        String string = getString(ctx, key);
        try {
            return Float.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double getDounble(Context ctx, String key, double defaultValue) {
        String string = getString(ctx, key);
        try {
            return Double.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @NotProguard
    public static String getSupaNo(Context ctx) {
        return getString(ctx, KEY_SUPA_NO);
    }

    /**
     * The boolean result of set is dropped.
     */
    public static void setSupaNo(Context ctx, String supaNo) {
        set(ctx, KEY_SUPA_NO, supaNo);
    }

    public static class ShareDataTable {

        public static void createTable(SQLiteDatabase db) {
            // The unique s_k with ON CONFLICT REPLACE keeps one row per key, and a newer write
            // replaces the older one.
            String sql = "CREATE TABLE IF NOT EXISTS share_data ( " +
                    "s_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "s_k TEXT NOT NULL," +
                    "s_v TEXT," +
                    "UNIQUE(s_k) ON CONFLICT REPLACE);";
            db.execSQL(sql);
        }
    }

    @NotProguard
    public interface DataKey {
        String ACCOUNT_BASE_CODE = "a_b_c";
        String CREDIT_BASE_CODE = "c_b_c";
        String SLOT_BASE_CODE = "s_b_c";
    }
}
