/*
 * Holds a debug flag and the Chrome package-name constant for the library.
 */
package org.solrirel.libexportedwebview;

public class LiteCommonConfig {
    public final static boolean DEBUG= false;

    /* Chrome 包名 */
    public static final String CHROME_PKGNAME = "com.android.chrome";
}
