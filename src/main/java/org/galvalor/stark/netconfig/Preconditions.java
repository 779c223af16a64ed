/*
 * Null checks that either throw NullPointerException with a formatted message or, through
 * NullCheck, return false while its enabled flag is off.
 */
package org.galvalor.stark.netconfig;

import java.util.IllegalFormatException;

public final class Preconditions {

    public static void checkNotNull(Object obj) {
        check(obj, true, "Object can not be null.", "");
    }

    public static void checkNotNull(Object obj, String msg) {
        check(obj, true, msg, "");
    }

    static boolean check(Object object, boolean throwEx, String format, Object... args) {
        boolean result = true;
        if (object == null) {
            String msg = format(format, args);
            if (throwEx) {
                throw new NullPointerException(msg);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * String.format rejects a bad specifier, such as "%d" given the empty-string argument, with an
     * IllegalFormatException, and the unformatted text is kept. A null template becomes "null".
     */
    private static String format(String template, Object... args) {
        String text = String.valueOf(template);
        try {
            text = String.format(text, args);
        } catch (IllegalFormatException e2) {
            // ignore exception
        }
        return text;
    }

    public static final class NullCheck {

        private static volatile boolean enabled = false;

        public static boolean checkNotNull(Object object, String format) {
            return Preconditions.check(object, enabled, format, "");
        }
    }

}
