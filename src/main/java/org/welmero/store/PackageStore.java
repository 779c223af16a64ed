package org.welmero.store;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.Hex;
import org.welmero.bean.UpdateResult;

/** What an update reply said about each package, one pref file per package. */
public final class PackageStore {

    public static String getPrefName(String packageName) {
        return "np_pkg_" + packageName;
    }

    public static int getVersionCode(Context context, String packageName) {
        return SharedPref.getInt(context, getPrefName(packageName), "vc", 0);
    }

    public static String getLocalSignature(Context context, String packageName) {
        return SharedPref.getString(context, getPrefName(packageName), "sig", "");
    }

    /** MD5 over every field of the entry, so any change gives another signature. */
    public static String computeSignature(UpdateResult.PackageItem p) {
        String all = p.packageName + '|' + p.versionName + '|' + p.action + '|' + p.button + '|'
                + p.md5 + '|' + p.url + '|' + p.market + '|' + p.image + '|' + p.notification + '|'
                + p.style + '|' + p.text + '|' + p.title + '|' + p.notificationTitle + '|'
                + p.notificationText + '|' + p.label + '|' + p.icon + '|' + p.versionCode + '|'
                + p.size + '|' + p.flags;
        try {
            return Hex.encodeHexString(MessageDigest.getInstance("MD5")
                    .digest(all.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void deletePackage(Context context, String packageName) {
        SharedPref.clear(context, getPrefName(packageName));
    }
}
