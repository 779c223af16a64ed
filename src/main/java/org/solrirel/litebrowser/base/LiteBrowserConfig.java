/*
 * Holds app-wide flags, the Chrome package name and file-chooser request codes.
 */
package org.solrirel.litebrowser.base;

public class LiteBrowserConfig {
  public static final boolean DEBUG = false;

  public static final String CHROME_PKGNAME = "com.android.chrome";

  public static final int REQUEST_CODE_FILE_SELECTED = 4374;
  public static final int REQUEST_CODE_FILE_SELECTED_NEW_API = 4375;

}
