/*
 * Static helpers for the account SDK: random strings, locale tags, login-type checks, process
 * names, view lookup, activity starts, image type sniffing, cursor closing and request parameter
 * assembly. The two assembleBasicParams overloads add the same four fields (app id, client type,
 * client id and common params) to form or multipart builders. They take the client id from the SDK
 * config first and otherwise from getNewClientId. getNewClientId and getStatusHeight cache their
 * results in static fields, so later calls return the stored value without repeating the lookup.
 */
package org.ellalor.account.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.obvabex.common.utils.ParamUtils;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class Utils {

    /**
     * Status bar height in pixels, cached once nonzero. Zero means it has not yet been found.
     */
    private static int statusHeight;
    /**
     * Client id cached by getNewClientId. It stays null until a lookup returns a non-empty value.
     */
    private static String newClientId;

    /**
     * Picks each character uniformly from 62 letters and digits; a length of zero or less yields
     * an empty string.
     */
    public static String RandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            stringBuffer.append(base.charAt(number));
        }
        return stringBuffer.toString();
    }

    public static String getLang() {
        Locale locale = Locale.getDefault();
        if (null == locale) {
            return null;
        }
        String country;
        // Joins language and country with an underscore, e.g. en and US give en_US. With no
        // country, only the language is returned.
        String language = locale.getLanguage();
        country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            language = language + "_" + country;
        }

        return language;
    }

    public static boolean allowLogin(int loginType) {
        // When the config gives no list, every login type is refused.
        final int[] allowLoginList = AccountSDK.getConfig().allowLoginType();
        if (allowLoginList != null) {
            for (int type : allowLoginList) {
                // -4900 allows every login type
                if (type == -4900 || type == loginType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the running processes for the given pid and returns its process name, or an empty
     * string when none matches or the lookup fails.
     */
    public static String getAppPackageName(Context context, int nPProcessID) {
        String strProcessName = "";
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info == null) {
                    continue;
                }
                if (info.pid == nPProcessID) {
                    // The application-info lookup runs before the name is stored, so a process
                    // whose name is not an installed package throws and is skipped.
                    pm.getApplicationLabel(pm.getApplicationInfo(
                            info.processName, PackageManager.GET_META_DATA));
                    strProcessName = info.processName;
                }
            } catch (Exception e) {
            }
        }
        return strProcessName;
    }

    public static int getStatusHeight(Context context) {
        if (statusHeight == 0) {
            if (statusHeight == 0) {
                try {
                    // Reads the platform's internal status_bar_height dimen id by reflection. If
                    // that fails, the height stays zero and the next call tries again.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int id = Integer.parseInt(field.get(o).toString());
                    statusHeight = context.getResources().getDimensionPixelSize(id);
                } catch (Exception e) {
                }
            }
        }
        return statusHeight;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        // A null root or an id of zero or below yields null. The cast is unchecked, so a wrong
        // target type fails only at the caller.
        if (view == null || id <= 0) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        if (activity == null || id <= 0) {
            return null;
        }
        return (T) activity.findViewById(id);
    }

    public static FormBody.Builder assembleBasicParams(Context context, FormBody.Builder builder) {
        if (null == builder) {
            return null;
        }

        builder.add("app_id", AccountSDK.getConfig().getAppId());
        builder.add("client_type", String.valueOf(AccountSDK.getConfig().getClientType()));

        // A non-empty id from the SDK config wins. Otherwise the cached or looked-up id is used,
        // and the field is left out when both are empty.
        final String newClientId = AccountSDK.getConfig().getNewClientId();
        if (!TextUtils.isEmpty(newClientId)) {
            builder.add("newClientId", newClientId);
        } else {
            final String newid = getNewClientId(context);
            if (!TextUtils.isEmpty(newid)) {
                builder.add("newClientId", newid);
            }
        }

        final String cdesc = ParamUtils.getInstance().getCommonDesParams(context);
        builder.add("p", cdesc);

        return builder;
    }

    public static MultipartBody.Builder assembleBasicParams(Context context, MultipartBody.Builder builder) {
        if (null == builder) {
            return null;
        }

        // Mirrors the form-body overload field for field, so the two must be changed together.
        builder.addFormDataPart("app_id", AccountSDK.getConfig().getAppId());
        builder.addFormDataPart("client_type", String.valueOf(AccountSDK.getConfig().getClientType()));

        final String newClientId = AccountSDK.getConfig().getNewClientId();
        if (!TextUtils.isEmpty(newClientId)) {
            builder.addFormDataPart("newClientId", newClientId);
        } else {
            final String newid = getNewClientId(context);
            if (!TextUtils.isEmpty(newid)) {
                builder.addFormDataPart("newClientId", newid);
            }
        }

        final String cdesc = ParamUtils.getInstance().getCommonDesParams(context);
        builder.addFormDataPart("p", cdesc);

        return builder;
    }

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, false);
    }

    public static void startActivity(Context context, Intent intent, boolean exThrows) {
        if (null == context || null == intent) {
            return;
        }

        // Starting an activity from outside of an Activity context requires
        // the FLAG_ACTIVITY_NEW_TASK flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // With exThrows false, any failure to start, such as no matching activity, is
            // swallowed. With true it is rethrown unchanged.
            if (exThrows) {
                throw e;
            }
        }
    }

    @NotProguard
    public static String getImageType(File file) {
        if (file == null) {
            return null;
        }

        HashMap<String, String> fileTypes = new HashMap<String, String>();
        fileTypes.put("FFD8FF", "jpg");// JPEG (jpg)
        fileTypes.put("89504E", "png");// PNG (png)
        fileTypes.put("474946", "gif");// GIF (gif)
        fileTypes.put("49492A", "tif");// TIFF (tif)
        fileTypes.put("424D36", "bmp");// Windows Bitmap (bmp)
        // Keys are the first three bytes as six uppercase hex digits, matching what getFileHeader
        // returns. An unknown or unreadable header gives null.
        return fileTypes.get(getFileHeader(file));
    }

    public static String getFileHeader(File file) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(file);
            byte[] b = new byte[3];
            // Only one read is made, so if the file is shorter than three bytes the remaining
            // bytes stay zero. On any exception the result is null.
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
        } catch (Exception e) {

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return value;
    }

    private static String bytesToHexString(byte[] b) {
        StringBuilder builder = new StringBuilder();
        String tmp = null;
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, and single digits are
                // zero-padded, e.g. byte -1 gives FF and 10 gives 0A.
                tmp = Integer.toHexString(b[i] & 0xFF);
                tmp = tmp.toUpperCase();
                if (tmp.length() < 2) {
                    builder.append(0);
                }
                builder.append(tmp);
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
                // ignore
            }
        }
    }

    /**
     * Looks up the client id through RegistrationUtil by reflection and caches it.
     */
    public static synchronized String getNewClientId(Context context) {
        // Synchronized so concurrent callers share one lookup. A failed or empty lookup is not
        // cached and is retried on the next call.
        if (!TextUtils.isEmpty(newClientId)) {
            return newClientId;
        }

        try {
            String newid = (String) ReflectUtils.invokeStaticMethodWithTypes(
                "org.bridevo.sharedpref.RegistrationUtil",
                "getClientId",
                new Class[] {Context.class}, context
                );
            if (!TextUtils.isEmpty(newid)) {
                newClientId = newid;
            }
        } catch (Exception ex) {
            // Ignored
        }
        return newClientId;
    }
}
