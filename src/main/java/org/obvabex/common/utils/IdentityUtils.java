package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 客户端标识：client id 存在 "obvabex" 偏好的 r_cl_i 中（其他模块直接读这个键），
 * 渠道号取自 manifest 的 meta-data "channel"
 */
public class IdentityUtils {

    static final String PREF_NAME = "obvabex";
    static final String KEY_CLIENT_ID = "r_cl_i";

    public static String getClientId(Context context, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).getString(KEY_CLIENT_ID, defValue);
    }

    public static void setClientId(Context context, String clientId) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putString(KEY_CLIENT_ID, clientId).commit();
    }

    /** 渠道号，没有时为空串 */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }
}
