package org.brilaria.popupad.module.scene.lokcer.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;
import org.brilaria.popupad.module.controller.PopupAdController;
import org.brilaria.popupad.module.scene.lokcer.SceneUnlock;

public class SceneUnlockProp extends BasicProp {
	
	private static volatile SceneUnlockProp instance;
	private Context context;
	private V5RemoteConfig remoteConfig;

	private SceneUnlockProp(Context context) {
		super(context, "scene_unlock_param.prop", "utf-8");
		this.context = context;
		remoteConfig = new V5RemoteConfig();
	}
	
	public static void init(Context context) {
		synchronized (SceneUnlockProp.class) {
			instance = new SceneUnlockProp(context.getApplicationContext());
			instance.applySceneUnlock();
		}
	}

	public static SceneUnlockProp getInstance(Context context) {
		if (instance == null) {
			synchronized (SceneUnlockProp.class) {
				if (instance == null) {
					instance = new SceneUnlockProp(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public final int getRemoteInt(String key, String otherKey) {
		int localValue = getInt(key, 0);

		return remoteConfig.getInt(context, otherKey, localValue);
	}

	public final void applySceneUnlock() {
		int forceFlag = getRemoteInt("unlock.scene.force.enable", "9YRKqP");
		if (forceFlag > 0) {
			SceneUnlock.setUnlockSceneEnable(context, true);
			PopupAdController.startScenes();
		} else if (forceFlag < 0) {
			SceneUnlock.setUnlockSceneEnable(context, false);
			PopupAdController.stopScenes();
		}
	}
}
