/*
 * Process-wide static values: a ready flag and the package name, which NotificationScheduler's
 * constructor fills.
 */
package org.galvalor.notifier;

public final class AppState {

	public static boolean ready = false;

	public static String packageName;

}
