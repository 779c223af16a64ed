/*
 * Adapts RemoteConfigUtils to the remote-config interface the helper library expects, reading each
 * typed value by key with the caller's default. The Context argument is ignored in every method.
 */
package com.dorralor.remoteconfig;

import android.content.Context;

import org.welmero.RemoteConfigUtils;
import org.galvalor.v5helper.lib.StarkV5Helper;

/**
 * 远程参数提供类
 */
public final class RemoteConfigProvider implements StarkV5Helper.NeptuneRemoteConfigImpl {

    /**
     * 获取string类型参数
     *
     * @return 参数
     */
    @Override
    public final String getString(Context context, String key, String def) {
        return RemoteConfigUtils.getString(key, def);
    }

    /**
     * 获取int类型参数
     *
     * @return 参数
     */
    @Override
    public final int getInt(Context context, String key, int def) {
        // Reads a long and narrows it to int. Values outside the int range keep only their low 32
        // bits, so 4294967297 comes back as 1.
        return (int) RemoteConfigUtils.getLong(key, def);
    }

    /**
     * 获取double类型参数
     *
     * @return 参数
     */
    @Override
    public final double getDouble(Context context, String key, double def) {
        return RemoteConfigUtils.getDouble(key, def);
    }

    /**
     * 获取long类型参数
     *
     * @return 参数
     */
    @Override
    public final long getLong(Context context, String key, long def) {
        return RemoteConfigUtils.getLong(key, def);
    }
}
