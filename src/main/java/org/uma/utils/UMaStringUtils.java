package org.uma.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Pair;

public final class UMaStringUtils {

    /**
     * A non-null bitmap gives text like "Bitmap@0x1a2b{ w = 10, h = 20 };", and null gives
     * "Bitmap@null".
     */
    public static String toString(Bitmap bitmap) {
        final int hashCode = bitmap != null ? bitmap.hashCode() : 0;
        return bitmap != null ? "Bitmap@0x" + Integer.toHexString(hashCode) + "{ w = " + bitmap.getWidth() + ", h = " + bitmap.getHeight() + " };" : "Bitmap@null";
    }

    @SuppressWarnings("rawtypes")
    public static String toString(Object arg) {
        // The checks run in order: Bitmap, then Pair, then null, then plain toString. A null
        // argument never matches the instanceof checks.
        return arg instanceof Bitmap ? toString((Bitmap) arg) : (arg instanceof Pair) ? UMaStringUtils.toString((Pair) arg) : (arg == null) ? "null" : arg.toString();
    }

    /**
     * bundle must not be null. Entries follow keySet order.
     */
    public static String toString(Bundle bundle) {
        String ret = "Bundle@0x" + Integer.toHexString(bundle.hashCode()) + "{";
        for(String key : bundle.keySet()) {
            ret += key + "=" + bundle.get(key) + ";";
        }
        ret += "}";
        return ret;
    }

    /**
     * toString Pair<?, ?>
     * @param pair instance
     * @return string like : "Pair@0x564543, L=left, R=right"
     */
    public static String toString(Pair<?, ?> pair) {
        return pair == null ? "null" : "Pair@0x" + Integer.toHexString(pair.hashCode()) + ", L=" + pair.first + ", R=" + pair.second;
    }

    /**
     * remove a word from string
     * @return new string with word removed , if it is needed
     */
    public static String removeWord(String item, String word) {
        // The order matters: "word " goes first, then " word", then any bare match, so "a b c"
        // with "b" becomes "a c". Matches are substrings, so "abc" with "b" becomes "ac".
        return item.replace(word + " ", "").replace(" " + word, "").replace(word, "");
    }

    /**
     * judge 2 strings are equals or not, ignore case
     * @param a can be null
     * @param b can be null
     */
    public static boolean stringEqualsIgnoreCase(String a, String b) {
        // The a == b check also makes two nulls equal.
        return a == b || (a != null && a.equalsIgnoreCase(b));
    }

    /**
     * judge 2 strings are equals or not
     * @param a can be null
     * @param b can be null
     */
    public static boolean stringEquals(String a, String b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * check string contains specified string
     * @param item string
     * @param s string
     * @return true if contains else false
     */
    public static boolean contains(String item, @NonNull String s) {
        return item != null && item.contains(s);
    }

    /**
     * make sure html is useable on android android.text.Html.fromHtml
     * @param html string like "<b>Hello</b>, <font color="red">World</font>"
     * @return formatted string
     */
    public static CharSequence fromHtml(String html) {
        // Returns an empty string when fromHtml throws.
        CharSequence result = "";
        try {
            result = Html.fromHtml(html);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param str is a nullable string
     * @return return a CharSequence object which is not null
     */
    public static CharSequence nonNull(CharSequence str) {
        CharSequence ret = str;
        if (str == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * check char sequence is numeric or not
     * @param str can be null
     * @return return true if str is not empty and contains only digits
     */
    public static boolean isNumeric(String str) {
        boolean isNumericSeq = false;
        if (str != null && str.length() > 0) {
            isNumericSeq = true;
            final char[] cs = str.toCharArray();
            for (char c : cs) {
                // No sign or decimal point is accepted. Character.isDigit also accepts non-ASCII
                // digits, and a long run of digits can exceed the int range.
                if (!Character.isDigit(c)) {
                    isNumericSeq = false;
                    break;
                }
            }
        }

        return isNumericSeq;
    }
}
