/*
 * Singleton over the browser_common_new.prop properties file, exposing named keys such as the
 * ad-block request URL, the file version and privacy-policy links. get turns any lookup exception
 * into an empty string, so the string getters return empty instead of throwing.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class BrowserCommonProp extends BasicProp {

    public static final boolean DEBUG = false;

    public static final String FILE_NAME = "browser_common_new.prop";

    public static final String HIDE_SHORTCUT_BAR = "hide.shortcutbar";

    private static BrowserCommonProp sInstance = null;

    private BrowserCommonProp(Context ctx) {
        super(ctx, FILE_NAME);
    }

    public static synchronized BrowserCommonProp getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new BrowserCommonProp(ctx);
        }
        return sInstance;
    }

    public String getRequestUrl() {
        String value = get("adblock.url");
        return value;
    }

    public boolean isAdBlockCloudEnable(Context context) {
        // Cloud blocking is on when the key is 1, or absent because 1 is the default, and the SIM
        // operator is not listed in AdProp. A value of 0 or a listed operator gives false.
        boolean isAdBlockEnable = getInt("adblock.is_cloud_enable", 1) == 1;
        return isAdBlockEnable && !AdProp.getInstance(context).isMccHit(context);
    }

    public int getVersionCode() {
        return getInt("adblock.file_version_code", 1);
    }

    @Override
    public String get(String key) {
        String value = "";
        try {
            value = super.get(key);
        } catch (Exception e) {
        }
        return value;
    }

    public String getTranslate() {
        return get("b_t");
    }

    public String getWebstoreMcc() {
        return get("cloud.mcc");
    }

    public String getPrivacyPolicyUrl() {
        return get("browser.privacypolicy");
    }

    public String getPrivacyPolicyUrl_CN() {
        return get("browser.privacypolicy_cn");
    }

    public String getWebsiteCheckUrl() {
       return get("websitecheck.release.url");
    }
}
