package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 请求的公共参数
 */
public class ParamUtils {
    private static final ParamUtils INSTANCE = new ParamUtils();

    public static ParamUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 公共参数 "k=v&..."（包名、版本号、语言、系统版本），Base64 编码后返回
     */
    public String getCommonDesParams(Context context) {
        String versionCode = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
        }
        String params = "pkg=" + context.getPackageName() + "&vc=" + versionCode
                + "&lang=" + Locale.getDefault() + "&sdk=" + Build.VERSION.SDK_INT;
        return CipherUtil.encodeBase64(params.getBytes(StandardCharsets.UTF_8));
    }
}
