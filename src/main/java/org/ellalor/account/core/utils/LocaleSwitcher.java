/*
 * Applies a Locale to a Resources object by copying its current Configuration, setting the locale
 * (and the layout direction on newer API levels) and writing it back, then returns whether the
 * update was made.
 */
package org.ellalor.account.core.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleSwitcher {
    /**
     * 切换语言
     */
    public static boolean switchLocale(Resources resources, Locale locale) {
        if (null != locale) {
            try {
                // Returns false without touching resources when the language is empty or when the
                // locale is the very same object as the default; this check compares references,
                // not equality.
                if (TextUtils.isEmpty(locale.getLanguage())
                        || Locale.getDefault() == locale) {
                    return false;
                }
                Configuration config = new Configuration(resources.getConfiguration());
                config.locale = locale;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // above API 17, also update the layout direction
                    config.setLayoutDirection(locale);
                }
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                return true;
            } catch (Exception e) {
                // Ignore
            }
        }
        return false;
    }
}
