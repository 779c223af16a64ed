/*
 * Static Android helpers that read the app's label, the default display's size in pixels and
 * whether the default locale's language is Arabic or Persian. Each method works on its own, and no
 * method shares or keeps state. The class also holds the debug certificate subject name and a
 * small icon-and-label holder type.
 */
package ad.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public final class AppUtils {

    /**
     * For a null context this returns an empty string. Otherwise it asks the application context's
     * package manager for this package's ApplicationInfo, with no flags, and returns that app's
     * label.
     */
    public static String getAppLabel(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        if (context != null) {
            try {
                pm = context.getApplicationContext().getPackageManager();
                appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
            }
            return (String) pm.getApplicationLabel(appInfo);
        } else {
            return "";
        }
    }

    /**
     * Reads metrics from the application context's default display, so the width follows the
     * current orientation, as Display.getMetrics reports it.
     */
    public static int getScreenWidth(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Same lookup as getScreenWidth, returning the height in pixels instead.
     */
    public static int getScreenHeight(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Below API 17 this is always false. On API 17 and above, only the language codes "ar" and
     * "fa" count, so a locale such as fa_IR gives true and every other language gives false.
     */
    public static boolean isRtlLanguage() {
        boolean result = false;
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String currentLang = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(currentLang)) {
                if (currentLang.equals("ar") || currentLang.equals("fa")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Subject distinguished name of the certificate that the Android SDK uses to sign debug
     * builds.
     */
    private static final X500Principal DEBUG_SIGNATURE_PRINCIPAL = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Plain holder for an app's icon and label, with public mutable fields.
     */
    public static final class AppInfo {
        public Drawable icon;
        public String label;
    }

}
