package org.galvalor.stark.interstitial.common;

import java.util.IllegalFormatException;

/**
 * Static null checks that throw NullPointerException with a formatted message.
 */
public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     *
     * @throws NullPointerException if {@code reference} is null
     */
    public static void checkNotNull(Object reference) {
        checkNotNullInternal(reference, "Object can not be null.", "");
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param message exception message
     *
     * @throws NullPointerException if {@code reference} is null
     */
    public static void checkNotNull(Object reference, String message) {
        // The lone empty-string argument fills a single %s, so the message "id %s" becomes "id ".
        checkNotNullInternal(reference, message, "");
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param errorMessageTemplate the exception message you want to appear
     * @param errorMessageArgs the arguments to be substituted into the message template. Supports
     *                           {@code %s} placeholder.
     *
     * @return true if the reference is not null
     *
     * @throws NullPointerException if {@code reference} is null
     */
    private static boolean checkNotNullInternal(
            Object reference,
            String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (reference == null) {
            // If either of these parameters is null, the right thing happens anyway
            String errorMessage = formatMessage(errorMessageTemplate, errorMessageArgs);
            throw new NullPointerException(errorMessage);
        }
        return true;
    }

    /**
     * Formats template with args. If the pattern is malformed or needs more arguments than given,
     * the raw template is returned instead. A null template becomes the text "null".
     */
    private static String formatMessage(String template, Object... args) {
        String stringTemplate = String.valueOf(template);
        String stringArgs;

        try {
            stringArgs = String.format(stringTemplate, args);
        } catch (IllegalFormatException e) {
            stringArgs = stringTemplate;
        }

        return stringArgs;
    }
}
