/*
 * Reads and writes the on/off switch for the card scene, and supplies a StatsListener that turns
 * card show, click and action callbacks into stats events tagged with the sl_double_ui source.
 * setEnabled reads the current value through isEnabled before writing, so a switch that has never
 * been stored is compared against the remote-config default.
 */
package com.taldario.lock.throne.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.bridevo.sharedpref.SharedPref;

import com.taldario.lock.throne.prop.SceneCardProp;
import com.taldario.throne.callback.StatsListener;

import helper.stats.StatsLogger;
import helper.util.PrefUtils;

public final class CardState {
	public static Context context;

	public static boolean isEnabled(Context context) {
		// default value comes from remote config
		return PrefUtils.getBoolean(context, "84554e",
                SceneCardProp.getInstance(context.getApplicationContext()).isOn());
	}
	
	public static void setEnabled(Context context, boolean value) {
		// A missing preference falls back to the remote-config switch, as in isEnabled.
		boolean oldValue = isEnabled(context);
		// Writes only on a real change; turning the switch off also logs an enable-to-disable
		// switch event, while turning it on logs nothing.
		if (oldValue != value) {
			if (oldValue) {
                // this card is on, it just toggled to off state
                // send off stats
                String scene = "sl_double_ui";
                StatsLogger.logSwitch(scene, "enable", "disable");
            }
			SharedPref.setBooleanVal(context,
                    "sc", "84554e", value);
		}
	}

	public static final StatsListener STATS_LISTENER = new StatsListener() {
		@Override
		public void onCardShow(String name) {
			// Empty names and names that StatsLogger says to skip produce no show event.
			if (!TextUtils.isEmpty(name)) {
				if (!StatsLogger.shouldSkip(name)) {
					Bundle b = new Bundle();
					b.putString("name_s", name);
					String from = "sl_double_ui";
					if(!TextUtils.isEmpty(from)) {
						b.putString("from_source_s", from);
					}
					StatsLogger.logEvent(67240565, b);
				}
			}
		}

		@Override
		public void onCardClick(String name) {
			if (!TextUtils.isEmpty(name)) {
				String fromSource = "sl_double_ui";
				StatsLogger.logCardEvent(name, fromSource);
			}
		}

		@Override
		public void onCardAction(String name, String action) {
			if (!TextUtils.isEmpty(name)) {
				// Unlike onCardClick, the action string takes the place of the source argument.
				StatsLogger.logCardEvent(name, action);
			}
		}
	};
}
