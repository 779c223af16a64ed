/*
 * saveStringSet and loadStringSet round-trip through a comma-joined string. The set {a, b} is
 * written as "a,b," with a trailing comma. Reading splits on commas and drops empty pieces, so the
 * trailing comma adds nothing, but an item containing a comma comes back split into several items.
 */
package com.sellelia.aar.applock.prefs;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bridevo.sharedpref.SharedPref;

/**
 * Storage for boolean and StringSet typed values, delegating to SharedPref.
 * String sets are serialised as a simple comma-joined string.
 */
public final class SetPrefs {

    public static void saveBoolean(Context context, String key, String prefName, boolean value) {
        SharedPref.setBooleanVal(context, prefName, key, value);
    }

    public static void saveStringSet(Context context, String key, String prefName, Set<String> values) {
        StringBuffer sb = new StringBuffer();
        for (String item : values) {
            sb.append(item).append(",");
        }
        SharedPref.setStringVal(context, prefName, key, sb.toString());
    }

    public static Set<String> loadStringSet(Context context, String key, String prefName) {
        Set<String> result = new HashSet<String>();
        try {
            String raw = SharedPref.getString(context, prefName, key, null);
            // Null or empty stored text gives an immutable empty set.
            if (TextUtils.isEmpty(raw)) {
                return Collections.emptySet();
            }
            String[] parts = raw.split(",");
            if (parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    if (!TextUtils.isEmpty(parts[i])) {
                        result.add(parts[i]);
                    }
                }
            }
        } catch (Throwable t) {
            // If the string read throws, the value is read through SharedPref.getStringSet
            // instead. If that also throws, whatever was already collected is kept.
            try {
                result = SharedPref.getStringSet(context, prefName, key);
            } catch (Throwable t2) {
            }
        }

        // Any empty result, including null from the fallback, becomes the immutable empty set, so
        // callers must copy it before adding.
        if (result == null || result.size() == 0) {
            result = Collections.emptySet();
        }

        return result;
    }
}
