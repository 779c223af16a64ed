package org.solrirel.litebrowser.utils;

import java.util.Locale;

public class LanguageUtil {

    public static boolean isCN() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
    }
}
