/*
 * Static helpers for collections and arrays: sizes and emptiness checks that treat null as empty,
 * flattening nested lists, in-place de-duplication and filtering, insertion with index clamping,
 * and copying. The class cannot be instantiated.
 */
package org.uma.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.uma.marker.IFilter;

public final class UMaCollectionUtils {

    /**
     * Throws even when reached through reflection, so the class is only used through its static
     * methods.
     */
    private UMaCollectionUtils() {
        throw new UnsupportedOperationException(getClass().getName() + " Can not be a instance");
    }

    public static boolean isEmpty(@Nullable Collection<?> list) {
        return list == null || list.size() <= 0;
    }

    public static int sizeOf(@Nullable Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> int sizeOf(@Nullable T [] list) {
        return  list == null ? 0 : list.length;
    }

    /**
     * Counts elements across all rows; null rows add 0, so {{a, b}, null, {c}} gives 3.
     */
    public static <T> int sizeOf(@Nullable T [][] list) {
        if (list == null || list.length == 0) {
            return 0;
        }

        int count = 0;
        for (T[] t : list) {
            count += t == null ? 0 : t.length;
        }

        return count;
    }

    /**
     * Copies elements in row order into a new list; the outer list and each row must be non-null,
     * since a null row throws NullPointerException at size().
     */
    public static <T> List<T> flatten(@NonNull List<List<T>> list) {
        final List<T> flatList = new ArrayList<>(48);
        final int lineSize = list.size();

        List<T> line;
        int lineListSize;

        for (int i = 0; i < lineSize; i ++) {
            line = list.get(i);
            lineListSize = line.size();
            for (int j = 0; j < lineListSize; j ++) {
                flatList.add(line.get(j));
            }
        }
        return flatList;
    }

    /**
     * Rebuilds the list in place from a HashSet, so duplicates by equals and hashCode collapse to
     * one but the original order is not kept; the list must support clear and addAll.
     */
    public static <T> void distinctList(@NonNull List<T> list) {
        HashSet<T> set = new HashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    public static <T> void filter(@NonNull Collection<T> list, @NonNull IFilter<T> filter, boolean removeAccepted) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            // When removeAccepted is true, items the filter accepts are removed; when false,
            // rejected items are removed and accepted ones stay. The collection's iterator must
            // support remove.
            if (removeAccepted == filter.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * add a item to specified list index or tail, if the index is over than list body
     * @param list any list, if it`s null do nothing
     * @param index invalid index, tail will be used
     */
    public static <T> void addToIndexOrTail(@Nullable List<T> list, final int index, T item) {
        if (list != null) {
            final int size = sizeOf(list);
            // Out-of-range indexes go to the tail: with size 3, index 5 or -1 both become 3, while
            // index 3 is already a valid tail position.
            final int newIndex = index < 0 || index > size ? ((size <= 0 ? 0 : size)) : index;
            list.add(newIndex, item);
        }
    }

    public static int sizeOf(@Nullable float[] list) {
        return list == null ? 0 : list.length;
    }

    /**
     * Returns a mutable ArrayList, so callers may add further items.
     */
    public static <T> List<T> asList(T e) {
        final List<T> list = new ArrayList<>(8);
        list.add(e);
        return list;
    }

    /**
     * copy list2 to list1
     * @param list1 must be not null
     */
    public static <T> void copy(List<T> list1, List<T> list2) {
        // If both arguments are the same list, clear empties it before addAll, so it ends empty.
        list1.clear();
        list1.addAll(list2);
    }

    /**
     * copy list to ArrayList
     */
    public static <T> List<T> copy(List<T> list) {
        ArrayList<T> ret = new ArrayList<>();
        ret.addAll(list);
        return ret;
    }
}
