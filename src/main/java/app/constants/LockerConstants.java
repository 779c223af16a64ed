/*
 * Holds the locker package name and an empty string as shared static strings.
 */
package app.constants;

/**
 * Constants for locker.
 */
public final class LockerConstants {
    public static String packageName = "com.taldario.locker";
    public static String empty = "";
}
