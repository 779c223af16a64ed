package org.obvabex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Closeable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Libs {

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeIO(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeCursor(android.database.Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * DES/ECB without padding, so data is a whole number of 8-byte blocks; null on failure.
     */
    public static byte[] DES_decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the url is a store link: a market:// url or a Google Play app page.
     */
    public static boolean isMatchMarketSchema(String url) {
        return url != null && (url.startsWith("market://")
                || url.startsWith("https://play.google.com/store/apps/details")
                || url.startsWith("http://play.google.com/store/apps/details"));
    }

    /**
     * Opens a store link as a market://details intent, in Google Play when onlyGP and Play is
     * installed, with the given window animations from an activity. False when nothing opened it.
     */
    public static boolean goMarkteSpecifyGP(Context context, String url, boolean onlyGP, int animIn, int animOut) {
        try {
            String query = Uri.parse(url).getEncodedQuery();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + (query == null ? "" : query)));
            if (onlyGP && PackageInfoUtil.isInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(animIn, animOut);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
