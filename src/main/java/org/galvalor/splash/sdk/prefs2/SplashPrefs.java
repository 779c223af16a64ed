/*
 * Thin wrapper over SharedPref keeping splash booleans and longs in one named preference file; a
 * missing key reads as false or 0.
 */
package org.galvalor.splash.sdk.prefs2;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

public final class SplashPrefs {
  /**
   * Every key here lives in this file, so changing the name makes all stored flags read as unset.
   */
  public static final String SHARE_NAME = "splash_mod_fi_na_new_t";

  public static boolean getBoolean(Context context, String key) {
    return SharedPref.getBoolean(context, SHARE_NAME, key, false);
  }

  public static void setBoolean(Context context, String key, boolean value) {
    SharedPref.setBooleanVal(context, SHARE_NAME, key, value);
  }

  public static long getLong(Context context, String key) {
    return SharedPref.getLong(context, SHARE_NAME, key, 0);
  }

  public static void setLong(Context context, String key, long value) {
    SharedPref.setLongVal(context, SHARE_NAME, key, value);
  }
}
