package org.obvabex.common.utils;

import android.util.Base64;

/**
 * 加解密工具
 */
public class CipherUtil {

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
