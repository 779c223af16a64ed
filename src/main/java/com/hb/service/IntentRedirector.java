/*
 * Rewrites intents aimed at this app's own unfiltered components so that each target class is
 * served by one of four stub service classes, PS0 to PS3. The original class name is stored in the
 * "plugin_service" extra. A static map keeps each target on the same stub until removeStub frees
 * it, and when all four stubs are taken the intent goes to DS instead.
 */
package com.hb.service;

import android.content.Intent;
import android.text.TextUtils;

import com.plugin.host.HummingBird;
import com.hb.core.InitException;
import com.plugin.host.ComponentFilter;

import java.util.HashMap;

public final class IntentRedirector {

	private static HashMap<String, String> stubMap = new HashMap<String, String>();

	public static Intent redirectIntent(Intent intent) {
		if (null != intent && intent.getComponent() != null) {
			String ctn = intent.getComponent().getClassName();
			if (TextUtils.equals(intent.getComponent().getPackageName(), HummingBird.getContext().getPackageName())
					&& !ComponentFilter.isFiltered(ctn)) {
				intent.putExtra("plugin_service", ctn);
				try {
					String stubClsName;
					if (!stubMap.containsKey(ctn)) {
						// take the first stub service slot that is not mapped yet
						int i = 0;
						while (true) {
							// Example: with PS0 and PS2 taken, i=1 gives PS1; with all four taken,
							// i reaches 4 and the InitException sends the intent to DS.
							if (i >= 4) {
								throw new InitException("", -23);
							}
							String clsName = "com.hb.sv.PS" + i;
							if (!stubMap.containsValue(clsName)) {
								stubClsName = clsName;
								stubMap.put(ctn, clsName);
								break;
							}
							i++;
						}
					} else {
						stubClsName = stubMap.get(ctn);

					}
					intent.setClassName(HummingBird.getContext(), stubClsName);
				} catch (InitException e) {
					e.printStackTrace();
					intent.setClassName(HummingBird.getContext(), "com.hb.sv.DS");
				}
			}
		}
		return intent;
	}

	public static void removeStub(String ctn) {
		if (stubMap.containsKey(ctn)) {
			stubMap.remove(ctn);
		}
	}
}
