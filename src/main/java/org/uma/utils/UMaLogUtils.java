/*
 * Dump overloads for sparse arrays, maps and collections under a log tag; the two-argument forms
 * forward to the three-argument ones with the name "index".
 */
package org.uma.utils;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

public class UMaLogUtils {

    // dumping is disabled, these methods do nothing
    public static void dump(String tag, String name, SparseArray<?> sparseArray) {
    }

    public static void dump(String tag, String name, Map<?, ?> map) {
    }

    public static void dump(String tag, String name, @Nullable Collection<?> collection) {
    }

    public static void dump(String tag, Collection<?> list) {
        dump(tag, "index", list);
    }

    public static void dump(String tag, Map<?, ?> map) {
        dump(tag, "index", map);
    }

}
