package org.obvabex.common.utils;

import android.content.Context;

import org.bridevo.sharedpref.RegistrationUtil;

/**
 * 客户端标识：client id 存在 "obvabex" 偏好的 r_cl_i 中（其他模块直接读这个键），
 * 渠道号是安装包带的那个（RegistrationUtil 读的 META-INF/np_ 渠道）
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
            return RegistrationUtil.getChannelId(context);
        } catch (Exception e) {
            return "";
        }
    }
}
