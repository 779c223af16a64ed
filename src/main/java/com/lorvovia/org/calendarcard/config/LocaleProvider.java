package com.lorvovia.org.calendarcard.config;

import java.util.Locale;

/**
 * @Description: 日历卡片国家配置
 */

public interface LocaleProvider {

    /**
     * 获取Locale
     *
     * @return Locale
     */
    Locale getLocale();
}
