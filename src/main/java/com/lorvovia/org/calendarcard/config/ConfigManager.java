/*
 * Lazily created shared holder for the locale setting; callers assign localeProvider directly, and
 * the synchronized getInstance keeps concurrent first calls on one instance.
 */
package com.lorvovia.org.calendarcard.config;

/**
 * @Description: 传递配置信息的管理类
 */
public final class ConfigManager {
    public LocaleProvider localeProvider;

    /**
     * 当前唯一实例
     */
    private static ConfigManager instance;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
