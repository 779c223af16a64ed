/*
 * On API 17 and above, finds Settings.Global.getInt and putInt(ContentResolver, String, int) by
 * reflection once, when the class loads, and makes them accessible. Below API 17, or if the lookup
 * fails, the two fields stay null.
 */
package system.compat;

import android.content.ContentResolver;
import android.os.Build;

import java.lang.reflect.Method;

abstract class SettingsGlobalHelper {
	static final int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * These can be null, so any code that invokes them needs a null check first.
	 */
	static Method getIntMethod, putIntMethod;

	static {
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Class<?> c = Class.forName("android.provider.Settings$Global");

				getIntMethod = c.getDeclaredMethod("getInt", ContentResolver.class, String.class, int.class);
				getIntMethod.setAccessible(true);
				putIntMethod = c.getDeclaredMethod("putInt", ContentResolver.class, String.class, int.class);
				putIntMethod.setAccessible(true);
			} catch (Exception e) {
				// ignore
			}
		}
	}

}
