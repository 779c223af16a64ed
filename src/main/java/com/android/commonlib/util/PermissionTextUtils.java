package com.android.commonlib.util;

import android.text.TextUtils;

import java.util.List;

/**
 * App names in a guide's text: all of them joined, or the first and how many more.
 */
public final class PermissionTextUtils {

    /** "A, B, C"; "" without names. */
    public static String formatNames(List<String> names) {
        return names == null ? "" : TextUtils.join(", ", names);
    }

    /** The first name and " +N" for the others (each "" when there is none). */
    public static String[] splitNames(List<String> names) {
        if (names == null || names.isEmpty()) {
            return new String[]{"", ""};
        }
        return new String[]{names.get(0), names.size() > 1 ? " +" + (names.size() - 1) : ""};
    }
}
