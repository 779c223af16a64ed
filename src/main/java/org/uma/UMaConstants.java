/*
 * Groups shared constants: a click interval, network timeout and retry settings, and result codes
 * that DefaultImageCacheManager reports to load listeners.
 */
package org.uma;

/**
 * The ErrorCode values (0, 2) and Cache values (1, 3) never overlap, so one result argument can
 * carry either group.
 */
public interface UMaConstants {

    long MINIMUM_CLICK_INTERVAL = 500;

    /** 错误码 */
    public interface ErrorCode {

        /** 无错误（成功） */
        int NO_ERROR = 0;

        /** 失败 */
        int FAIL = 2;
    }

    /** 联网 */
    public interface Network {

        /** 最大重传时间(读取数据)(毫秒) */
        int SOCKET_TIMEOUT_REQUEST = 15000;

        /** 超时递增值(读取数据) */
        float SOCKET_BACKOFF_MULTIPLIER = 0.5f;

        /** 最大重传次数(读取数据) */
        int SOCKET_MAXIMUM_RETRY_COUNT_REQUEST = 0;

        /** 最大重传时间(读取图片)(毫秒) */
        int SOCKET_TIMEOUT_IMAGE = 15000;

        /** 最大重传次数(读取图片) */
        int SOCKET_MAXIMUM_RETRY_COUNT_IMAGE = 0;
    }

    /** 缓存 */
    public interface Cache {

        /** 内存缓存命中 */
        int MEMORY_CACHE_HIT = 1;

        /** 内存缓存未命中 */
        int MEMORY_CACHE_MISS = 3;
    }
}
