/*
 * Creates an instance on the first getInstance call, while the field is still null, and returns
 * the stored one afterwards.
 */
package com.lorvovia.org.tracking;

/**
 * 单例类
 */
public class SingletonHolder {
    /**
     * 当前唯一实例
     */
    private static SingletonHolder instance;

    public static SingletonHolder getInstance() {
        if (instance == null) {
            synchronized (SingletonHolder.class) {
                instance = new SingletonHolder();
            }
        }
        return instance;
    }
}
