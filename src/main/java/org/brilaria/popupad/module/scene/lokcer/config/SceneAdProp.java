package org.brilaria.popupad.module.scene.lokcer.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class SceneAdProp extends BasicProp {
	private static volatile SceneAdProp instance;
	public Context context;
	public V5RemoteConfig remoteConfig;

	private SceneAdProp(Context context) {
		super(context, "scene_unlock_ad.prop", "utf-8");
		this.context = context;
		remoteConfig = new V5RemoteConfig();
	}

	public static SceneAdProp getInstance(Context context) {
		if (instance == null) {
			synchronized (SceneAdProp.class) {
				if (instance == null) {
					instance = new SceneAdProp(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public static void init(Context context) {
		synchronized (SceneAdProp.class) {
			instance = new SceneAdProp(context.getApplicationContext());
		}
	}

	public final int getRemoteInt(String key, String remoteKey) {
		return remoteConfig.getInt(context, remoteKey, getInt(key, 0));
	}

	public final long getRemoteLong(String key, String remoteKey, long defaultValue) {
		return remoteConfig.getLong(context, remoteKey, getLong(key, defaultValue));
	}
}
