package org.galvalor.stark.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * Writes the SDK's shared prefs for every process of the app, through
 * content://AUTHORITY/put/{string|integer}/PREFS_NAME with the key-value pairs as ContentValues.
 */
public class MutiProcessSharedPrefProvider extends ContentProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".stark.prefs";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (values == null || segments.size() != 3 || !"put".equals(segments.get(0))) {
            return 0;
        }
        String type = segments.get(1);
        SharedPreferences.Editor editor = getContext().getSharedPreferences(segments.get(2), Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if ("integer".equals(type)) {
                editor.putInt(entry.getKey(), values.getAsInteger(entry.getKey()));
            } else {
                editor.putString(entry.getKey(), values.getAsString(entry.getKey()));
            }
        }
        editor.commit();
        return values.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
