/*
 * Stores registration values (channel id, client id, referrer, token and tags) in the preference
 * set named PREF_REGISTRATION through SharedPref. It derives a default channel and tag list from
 * the name of the first APK zip entry that begins with META-INF/np_. That name is split on
 * underscores: the second part is the channel, and every part from the third on is a tag.
 * loadChannelAndTags caches these values in static fields and writes the stored channel and tags
 * only while they are still empty, so stored values take priority once they exist. The channel and
 * tag getters run that load on demand and throw when nothing can be found.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RegistrationUtil {
	/**
	 * Each key below is looked up inside the preference set PREF_REGISTRATION.
	 */
	public static final String PREF_REGISTRATION = "rg";
	public  static final String SP_KEY_CHANNEL_ID = "ch";
	public  static final String SP_KEY_CLIENT_ID = "cl";
	public  static final String SP_KEY_REFERRER = "gp";
	public static final String SP_KEY_TOKEN = "tk";
	public static final String SP_KEY_TAGS = "tg";
	
	/**
	 * Default Channel Id.
	 */
	private static String defaultChannelId = null;

	/**
	 * merged channel Id and tags string in apk config file.
	 */
	private static String metaInfPidValue = null;


	// Tags
	private static List<String> tags = new ArrayList<String>(2);

	/**
	 * 取APK配置META-INF中以{@code prefix}开头的值（含prefix）
	 */
	public static String getMetaInfFileValue(String apkPath, String prefix){
		// The result is the whole entry name, prefix included, or "" when the prefix is empty, no
		// entry matches, or anything throws.
		String value = "";
		if(TextUtils.isEmpty(prefix)) return "";

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apkPath);
			Enumeration<?> dd = zipFile.entries();
			while (dd.hasMoreElements()) {
				final ZipEntry zipEntry = ((ZipEntry) dd.nextElement());
				if(zipEntry == null) continue;

				String s = zipEntry.getName();

				// Entries are checked in the zip's enumeration order, and the first name that
				// starts with the prefix wins.
				if (!s.startsWith(prefix)) {
					continue;
				}

				value = s;
				break;
			}
			return value;
		}catch (Exception e) {
			return "";
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 取APK配置META-INF/np_值（含PID号）。
	 */
	public static String getMetaInfPidFileValue(Context context){
		// Only a non-empty result is cached, so an APK without a matching entry is scanned again
		// on every call.
		if(TextUtils.isEmpty(metaInfPidValue)) metaInfPidValue = getMetaInfFileValue(context.getApplicationInfo().sourceDir,"META-INF/np_");
		return metaInfPidValue;
	}

	/**
	 * 取默认渠道号。
	 */
	public static String getDefaultChannelId(Context context) {
		if(!TextUtils.isEmpty(defaultChannelId)) return defaultChannelId;

		//取渠道
		String dcn = "";
		String metaInfPidFileValue = getMetaInfPidFileValue(context);
		if(TextUtils.isEmpty(metaInfPidFileValue)) return dcn;
		// For the name META-INF/np_abc_t1_t2 the split gives META-INF/np, abc, t1 and t2, so the
		// channel is abc; a trailing underscore adds nothing, because split drops trailing empty
		// parts.
		String[] channels = metaInfPidFileValue.split("_");
		if(channels == null || channels.length < 2) return dcn;
		dcn = channels[1];
		if(TextUtils.isEmpty(dcn)) return "";

		defaultChannelId = dcn;
		return defaultChannelId;
	}

	private static void loadChannelAndTags(Context context) {
		//取渠道
		String metaInfPidFileValue = getMetaInfPidFileValue(context);
		if(TextUtils.isEmpty(metaInfPidFileValue)) return;
		String[] channels = metaInfPidFileValue.split("_");
		// At least one tag part is required here, unlike getDefaultChannelId. META-INF/np_abc
		// therefore stops at this point and stores nothing.
		if(channels == null || channels.length < 3) return;

		String dcn = channels[1];
		if(TextUtils.isEmpty(dcn)) return;

		defaultChannelId = dcn;

		// initialize channel id.
		synchronized (RegistrationUtil.class) {
			String channelId = SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, null);
			if(TextUtils.isEmpty(channelId)) SharedPref.setString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, dcn);
		}

		//取标签
		final List<String> tagList = new ArrayList<String>();
		for(int i=2;i< channels.length;i++){
			tagList.add(channels[i]);
		}

		// The in-memory tags are replaced on every load, even though the stored tags below are
		// only seeded when they are empty.
		synchronized (RegistrationUtil.tags) {
			tags.clear();
			tags.addAll(tagList);
		}

		// initialize sp tags.
		if(!tagList.isEmpty()) {
			// This local list shadows the static tags field and holds the stored value.
			List<String> tags = SharedPref.getStringList(context, RegistrationUtil.PREF_REGISTRATION, RegistrationUtil.SP_KEY_TAGS);
			if(tags == null || tags.isEmpty()) SharedPref.setStringListVal(context, PREF_REGISTRATION, SP_KEY_TAGS, tagList);
		}
	}

	public static String getChannelId(Context context) {
		// A stored channel always takes priority over the one from the APK.
		String channelId = SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, null);

		if(!TextUtils.isEmpty(channelId)) return channelId;

		loadChannelAndTags(context);

		channelId = SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, null);
		if(!TextUtils.isEmpty(channelId)) return channelId;
		// This is reached when the store still has no channel, for example with a two-part name
		// that loadChannelAndTags skips. getDefaultChannelId can still parse that name and also
		// sets defaultChannelId, which is then returned.
		if(TextUtils.isEmpty(getDefaultChannelId(context))) throw new RuntimeException("ChannelId cannot be empty.");

		return defaultChannelId;
	}

	public synchronized static void setChannelId(Context context, String channelId) {
		SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, channelId);
	}

	public final static String getClientId(Context context) {
		return SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, null);
	}

	public final static void setClientId(Context context, String cid) {
		SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, cid);
	}

	public static boolean registered(Context context) {
		// Counts as registered only when the stored client id is non-empty.
		return !TextUtils.isEmpty(SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, null));
	}

	public final static void saveGooglePlayReferrer(Context context, String gpi) {
		SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_REFERRER, gpi);
	}

	public final static String getGooglePlayReferrer(Context context) {
		return SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_REFERRER, null);
	}

	public final static void setToken(Context context, String token) {
		SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_TOKEN, token);
	}

	public final static String getToken(Context context) {
		return SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_TOKEN, null);
	}

	public static List<String> getTags(Context context) {
		// load live tags.
		List tagList;
		// Reads only the in-memory tags from the APK, never the stored list. A copy is returned so
		// that callers cannot change the shared list.
		synchronized (tags) {
			tagList = new ArrayList<String>(tags);
		}

		if (!tagList.isEmpty()) return tagList;

		loadChannelAndTags(context);

		// reload live tags.
		synchronized (tags) {
			tagList = new ArrayList<String>(tags);
		}

		if (!tagList.isEmpty()) return tagList;

		throw new RuntimeException("Tags cannot be empty.");
	}

	public static List<String> getFirstSourceTags(Context context) {
		// Because loadChannelAndTags seeds the stored list only while it is empty, this returns
		// the first tags ever stored.
		List<String> tags = SharedPref.getStringList(context, PREF_REGISTRATION, SP_KEY_TAGS);
		if (tags != null && !tags.isEmpty()) return tags;

		loadChannelAndTags(context);

		tags = SharedPref.getStringList(context, PREF_REGISTRATION, SP_KEY_TAGS);
		if (tags != null && !tags.isEmpty()) return tags;

		throw new RuntimeException("Tags cannot be empty.");
	}
}
