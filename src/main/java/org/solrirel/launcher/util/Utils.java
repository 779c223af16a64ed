/*
 * Static helpers for the launcher: a shared Random, a size formatter set up once in the static
 * block, a delegate for the external data directory, a lookup of the default SMS app's package,
 * and a parser that turns an eight-digit, alpha-first hex string into an ARGB int. The SMS lookup
 * picks its strategy by API level, using a reflective platform call on KitKat and later and a
 * package-manager scan before that.
 */
package org.solrirel.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.obvabex.common.utils.FileUtil;

public class Utils {
    public static final String TAG = "Utils";
    public static final boolean DEBUG = false;


    /**
     * One generator shared by every caller in the process, so callers need not create their own.
     */
    public static final Random sRandom = new Random();

    /**
     * Configured once in the static block to show at most two fraction digits in the default
     * locale; for example, 1.2345 formats as 1.23.
     */
    public static NumberFormat mSizeFormat;

    static {
        mSizeFormat = NumberFormat.getInstance();
        mSizeFormat.setMaximumFractionDigits(2);
    }

    public static final String getExternalDataStoreDir() {
        // Delegates to FileUtil with the fixed subdirectory name "browser".
        return FileUtil.getExternalDataStoreDir("browser");
    }

    /**
     * 获取短信默认应用
     *
     * @param context
     * @return 短信默认应用的包名, or null
     */
    public static String getDefaultSmsPackage(Context context) {
        String defSmsPackage = null;
        // On KitKat and later the platform answers directly through
        // Telephony.Sms.getDefaultSmsPackage, which is reached by reflection in
        // getDefaultSmsPackageV19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defSmsPackage = getDefaultSmsPackageV19(context);
        } else {
            // Before KitKat: list every activity that accepts an smsto: send, then take the first
            // one whose package has at least one preferred activity registered; if none qualifies,
            // the result stays null.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> smsActivities = packageManager.queryIntentActivities(intent,
                                                                                   PackageManager.MATCH_DEFAULT_ONLY);
            if (smsActivities != null && smsActivities.size() > 0) {
                for (ResolveInfo balancedReceiver : smsActivities) {
                    if (balancedReceiver != null) {
                        List<IntentFilter> list = new ArrayList<IntentFilter>();
                        List<ComponentName> nameList = new ArrayList<ComponentName>();
                        // Fills both lists with the preferred activities of this one package; a
                        // non-empty name list is what marks the package as the chosen default.
                        packageManager.getPreferredActivities(list, nameList,
                                                              balancedReceiver.activityInfo.packageName);
                        if (nameList.size() > 0) {
                            defSmsPackage = balancedReceiver.activityInfo.packageName;
                            break;
                        }
                    }
                }
            }
        }
        return defSmsPackage;
    }

    /**
     * Any reflection failure, such as a missing class or method or an invocation error, is
     * swallowed and yields null.
     */
    static String getDefaultSmsPackageV19(Context context) {
        String defaultSmsPackage = null;
        try {
            Class smsClass = Class.forName("android.provider.Telephony$Sms");
            Method method = smsClass.getMethod("getDefaultSmsPackage", new Class[]{Context.class});
            // The target is a static method, so the receiver passed to invoke is null.
            defaultSmsPackage = (String) method.invoke(null, new Object[]{context});
        } catch (Exception e) {
        }
        return defaultSmsPackage;
    }

    /**
     * 字符串 -> 颜色值, i.e. 0x3782faff
     *
     * @param colorStr
     * @param defRet   default value
     * @return
     */
    public static int str2Color(String colorStr, long defRet) {
        // A defRet of -1 selects 0xffffffff (opaque white, all 32 bits set); any other defRet is
        // used as given, and its low 32 bits are returned when the string is skipped.
        long color = defRet == -1 ? 0xffffffff : defRet;
        try {
            // Only exactly eight hex digits are parsed, alpha first: "3782faff" gives RGB
            // 0x82faff, then alpha 0x37 is shifted into bits 24 to 31, which yields 0x3782faff.
            // Parse errors are swallowed, and color keeps whatever value it held at that point.
            if (!TextUtils.isEmpty(colorStr) && colorStr.length() == 8) {
                String alphaStr = colorStr.substring(0, 2);
                String colorValStr = colorStr.substring(2);

                color = Long.parseLong(colorValStr, 16);
                color |= Long.parseLong(alphaStr, 16) << 24;
            }
        } catch (Throwable ex) {
            // ignore error
        }
        // Keeps the low 32 bits, so an alpha above 0x7f gives a negative int, which is how Android
        // color ints are stored.
        return (int) (0xffffffff & color);
    }
}
