/*
 * Keeps per-card show budgets in the private SharedPreferences file "ui_shared_pref": a left count
 * and a next-allowed time for each card type, plus window deadlines. refreshLeftCounts refills the
 * counts from CardConfig, checkCardEnable asks whether a card may show now, and setCardIsShow
 * spends one count and starts the card's cool-down. Counts read as 0 until the first refresh, so
 * refreshLeftCounts must run before checkCardEnable can return true. recordFirstInApp should run
 * first to fix the end of the new-user window; until it does, a stored 0 keeps every refresh in
 * the new-user branch. Storage errors are swallowed, and a failed load reads as 0.
 */
package com.lib.lockerlib.cardconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lib.lockerlib.LockerLibConfig;
import com.lib.lockerlib.card.CardInfo;


public final class CardPrefs {
	private static final boolean logEnabled = LockerLibConfig.DEBUG;

	/**
	 * Uses commit(), so the value is written synchronously before this returns. Any exception is
	 * dropped, and the caller cannot tell that the write failed.
	 */
	private static void saveInt(final Context context, final String key,
			final int value) {

		try {
			SharedPreferences settings = context.getSharedPreferences(
					"ui_shared_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 both for an absent key and when reading throws. Callers treat 0 as "no shows
	 * left".
	 */
	private static int loadInt(final Context context, final String key) {
		int result = 0;
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"ui_shared_pref", Context.MODE_PRIVATE);
			result = settings.getInt(key, 0);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Mirrors saveInt for timestamps, with the same synchronous commit and silent failure.
	 */
	private static void saveLong(final Context context, final String key,
			final long value) {

		try {
			SharedPreferences settings = context.getSharedPreferences(
					"ui_shared_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * A result of 0 means either never set or the read failed. Every timestamp check in this class
	 * treats 0 as already expired.
	 */
	private static long loadLong(final Context context, final String key) {
		long result = 0;
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"ui_shared_pref", Context.MODE_PRIVATE);
			result = settings.getLong(key, 0);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Writes the deadline only when none is stored, so later calls keep the first one. The
	 * deadline is the time of the first call plus one day, which gives a 24-hour new-user window.
	 */
	public static void recordFirstInApp(final Context context) {

		long firstInApp = loadLong(context, "SP_FIRST_IN_APP_TIME");

		if (firstInApp == 0) {
			saveLong(context, "SP_FIRST_IN_APP_TIME",
					System.currentTimeMillis() + android.text.format.DateUtils.DAY_IN_MILLIS);
		}

	}

	/**
	 * The window rolls rather than following calendar days. For example, a reset at 10:00 stores
	 * 10:00 the next day, and any call after that returns true and moves the mark a further 24
	 * hours ahead. Calling this method has a side effect, so each true result consumes the reset.
	 */
	private static boolean isNewDay(final Context context) {
		boolean result = false;
		long isToday = loadLong(context, "SP_IS_TODAY");

		if ((System.currentTimeMillis() > isToday) || (isToday == 0)) {
			result = true;
			saveLong(context, "SP_IS_TODAY",
					System.currentTimeMillis() + android.text.format.DateUtils.DAY_IN_MILLIS);

		}

		return result;
	}

	/**
	 * Refills the show budgets. The eight cards without splash settings are reset to their
	 * configured times at most once per rolling day. Types 1, 8 and 9 follow a separate path that
	 * depends on whether the new-user window is still open.
	 */
	public static void refreshLeftCounts(final Context context) {

		if (isNewDay(context)) {
			// Each call reloads the asset file through CardConfig, so one refresh opens it eight
			// times here.
			saveInt(context, "SP_ANTI_VIRUS_LEFTCOUNT", CardConfig.getTimes(
					context, 2));

			saveInt(context, "SP_APPS_CLEANER_LEFTCOUNT", CardConfig.getTimes(
					context, 11));
			saveInt(context, "SP_CPU_COOL_DOWN_LEFTCOUNT", CardConfig
					.getTimes(context, 7));
			saveInt(context, "SP_NOTIFY_CLEANER_LEFTCOUNT", CardConfig
					.getTimes(context, 10));
			saveInt(context, "SP_RUBBISH_CLEANER_LEFTCOUNT", CardConfig
					.getTimes(context, 4));
			saveInt(context, "SP_WIFI_SCANNER_LEFTCOUNT", CardConfig
					.getTimes(context, 5));
			saveInt(context, "SP_ANTI_VIRUS_RTP_LEFTCOUNT", CardConfig
					.getTimes(context, 3));
			saveInt(context, "SP_WIFI_SCANNER_RTP_LEFTCOUNT", CardConfig
					.getTimes(context, 6));

		}


        long firstInApp = loadLong(context, "SP_FIRST_IN_APP_TIME");
        // Within the first day after install the splash-type cards get their full daily count
        boolean ifInNewUserState = System.currentTimeMillis() < firstInApp
                || firstInApp == 0;

        // Inside the new-user window these three counts are overwritten with the full configured
        // times on every call, not once per day, so shows already spent are restored at the next
        // refresh.
        if (ifInNewUserState) {

            saveInt(context, "SP_NOTIFY_CLEANER_SPLASH_LEFTCOUNT", CardConfig
                    .getTimes(context,
                            9));

            saveInt(context, "SP_NOTIFY_MSG_SECURITY_LEFTCOUNT", CardConfig
                    .getTimes(context, 8));

            saveInt(context, "SP_ANTI_VIRUS_USE_TIPS_LEFTCOUNT", CardConfig
                    .getTimes(context, 1));
        } else {

            // After the new-user window closes, each of these cards gets a budget of exactly 1,
            // not its configured times, and only when its own days interval has elapsed. For
            // example, with days = 3 the count is set to 1 at most once every three days.
            if (checkSplashDay(context, CardConfig.getDays(context,
                    9),
                    "SP_IS_NC_SPLASH_DAY")) {
                saveInt(context, "SP_NOTIFY_CLEANER_SPLASH_LEFTCOUNT", 1);

            }

            if (checkSplashDay(context, CardConfig.getDays(context,
                    8),
                    "SP_IS_N_MSG_SECURITY_DAY")) {
                saveInt(context, "SP_NOTIFY_MSG_SECURITY_LEFTCOUNT", 1);

            }

            if (checkSplashDay(context, CardConfig.getDays(context,
                    1),
                    "SP_IS_ANTI_VIRUS_USE_TIPS_DAY")) {
                saveInt(context, "SP_ANTI_VIRUS_USE_TIPS_LEFTCOUNT", 1);

            }
        }

	}

	// Returns true once the stored time has passed and schedules the next one splashTime days ahead
	private static boolean checkSplashDay(final Context context,
			final int splashTime, final String spKey) {
		boolean result = false;
		long nextShowTime = loadLong(context, spKey);
		long now = System.currentTimeMillis();

		// A stored 0 means the time has never been set, so the first check grants the show at
		// once.
		if ((now > nextShowTime) || (nextShowTime == 0)) {
			result = true;
			// DAY_IN_MILLIS is a long, so the product is computed in long. For example, splashTime
			// 3 gives now + 259,200,000 ms. A splashTime of 0 stores now, so the next later call
			// is granted again.
			saveLong(context, spKey, now
					+ android.text.format.DateUtils.DAY_IN_MILLIS * splashTime);

		}

		return result;
	}

	/**
	 * Checks whether a card may show now by picking the left-count and next-time keys for its type
	 * and passing them to ifNeedCardShow. cardInfo must be non-null because its type field is read
	 * directly.
	 */
	public static boolean checkCardEnable(Context context, CardInfo cardInfo) {
		int cardtype = cardInfo.type;

        boolean spNeed = false;
		switch (cardtype) {
		case 1: {
            spNeed = ifNeedCardShow(context,
					"SP_ANTI_VIRUS_USE_TIPS_LEFTCOUNT",
					"SP_ANTI_VIRUS_USE_TIPS_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}
			break;
		}
		case 2: {
            spNeed = ifNeedCardShow(context, "SP_ANTI_VIRUS_LEFTCOUNT",
					"SP_ANTI_VIRUS_NEXTTIME");

			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}
			break;
		}

		case 3: {
            spNeed = ifNeedCardShow(context, "SP_ANTI_VIRUS_RTP_LEFTCOUNT",
					"SP_ANTI_VIRUS_RTP_NEXTTIME");

			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}
			break;
		}

		case 4: {
            spNeed = ifNeedCardShow(context, "SP_RUBBISH_CLEANER_LEFTCOUNT",
					"SP_RUBBISH_CLEANER_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}

		case 5: {
            spNeed = ifNeedCardShow(context, "SP_WIFI_SCANNER_LEFTCOUNT",
					"SP_WIFI_SCANNER_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}

		case 6: {
            spNeed = ifNeedCardShow(context, "SP_WIFI_SCANNER_RTP_LEFTCOUNT",
					"SP_WIFI_SCANNER_RTP_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}

		case 7: {
            spNeed = ifNeedCardShow(context, "SP_CPU_COOL_DOWN_LEFTCOUNT",
					"SP_CPU_COOL_DOWN_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}

		case 8: {
            spNeed = ifNeedCardShow(context,
					"SP_NOTIFY_MSG_SECURITY_LEFTCOUNT",
					"SP_NOTIFY_MSG_SECURITY_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}

		case 9: {
            spNeed = ifNeedCardShow(context,
					"SP_NOTIFY_CLEANER_SPLASH_LEFTCOUNT",
					"SP_NOTIFY_CLEANER_SPLASH_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}

		case 10: {
            spNeed = ifNeedCardShow(context, "SP_NOTIFY_CLEANER_LEFTCOUNT",
					"SP_NOTIFY_CLEANER_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}
		case 11: {
            spNeed = ifNeedCardShow(context, "SP_APPS_CLEANER_LEFTCOUNT",
					"SP_APPS_CLEANER_NEXTTIME");
			if (logEnabled) {
				Log.i("LockerSharedPref", "checkCardEnable: " + cardInfo.getName() + " spNeed:" + spNeed);
			}

			break;
		}
		// Types outside 1 to 11 have no budget keys and always report false.
		default:
			break;
		}

		return spNeed;
	}

	/**
	 * Records one show for the card by choosing its key pair and passing it to recordCardShow.
	 * Unknown types change nothing.
	 */
	public static void setCardIsShow(Context context, CardInfo cardInfo) {
		if (logEnabled) {
			Log.i("LockerSharedPref", "setCardIsShow: card" + cardInfo.getName());
		}
		if (logEnabled) {
			Log.i("LockerSharedPref", "setCardIsShow: cur time = " + System.currentTimeMillis());
		}
		int cardtype = cardInfo.type;
		String leftKey = null;
		String nextKey = null;
		switch (cardtype) {
		case 1: {
			leftKey = "SP_ANTI_VIRUS_USE_TIPS_LEFTCOUNT";
			nextKey = "SP_ANTI_VIRUS_USE_TIPS_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}
		case 2: {
			leftKey = "SP_ANTI_VIRUS_LEFTCOUNT";
			nextKey = "SP_ANTI_VIRUS_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}

		case 3: {
			leftKey = "SP_ANTI_VIRUS_RTP_LEFTCOUNT";
			nextKey = "SP_ANTI_VIRUS_RTP_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}

		case 4: {
			leftKey = "SP_RUBBISH_CLEANER_LEFTCOUNT";
			nextKey = "SP_RUBBISH_CLEANER_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}

		case 5: {
			leftKey = "SP_WIFI_SCANNER_LEFTCOUNT";
			nextKey = "SP_WIFI_SCANNER_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}

		case 6: {
			leftKey = "SP_WIFI_SCANNER_RTP_LEFTCOUNT";
			nextKey = "SP_WIFI_SCANNER_RTP_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);

			break;
		}

		case 7: {
			leftKey = "SP_CPU_COOL_DOWN_LEFTCOUNT";
			nextKey = "SP_CPU_COOL_DOWN_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}

		case 8: {
			leftKey = "SP_NOTIFY_MSG_SECURITY_LEFTCOUNT";
			nextKey = "SP_NOTIFY_MSG_SECURITY_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);

			break;
		}

		case 9: {
			leftKey = "SP_NOTIFY_CLEANER_SPLASH_LEFTCOUNT";
			nextKey = "SP_NOTIFY_CLEANER_SPLASH_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);

			break;
		}

		case 10: {
			leftKey = "SP_NOTIFY_CLEANER_LEFTCOUNT";
			nextKey = "SP_NOTIFY_CLEANER_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);
			break;
		}
		case 11: {
			leftKey = "SP_APPS_CLEANER_LEFTCOUNT";
			nextKey = "SP_APPS_CLEANER_NEXTTIME";
			recordCardShow(context, cardInfo, leftKey, nextKey);

			break;
		}
		default:
			break;
		}
	}

	private static void recordCardShow(Context context, CardInfo cardInfo,
			String leftKey, String nextKey) {
        // Subtracts one from the left count without a floor, so a show recorded at count 0 stores
        // -1. ifNeedCardShow treats any count of 0 or less as exhausted.
        int leftCount = loadInt(context, leftKey);
        long cdTime = CardConfig.getGap(context,
				cardInfo.type);


        int newcount = leftCount - 1;
        // The cool-down runs from the moment the show is recorded. For example, a configured gap
        // of 3,600,000 blocks the card for one hour.
        long newTime = System.currentTimeMillis() + cdTime;

        saveInt(context, leftKey, newcount);
        saveLong(context, nextKey,
                newTime);

        if (logEnabled) {
            Log.i("LockerSharedPref", "setCardIsShow:  " + cardInfo.getName() + "  cdTime  =" + cdTime);
        }
        if (logEnabled) {
            Log.i("LockerSharedPref", "setCardIsShow:  " + cardInfo.getName() + "  newcount=" + newcount);
        }
        if (logEnabled) {
            Log.i("LockerSharedPref", "setCardIsShow:  " + cardInfo.getName() + "  newTime =" + newTime);
        }
	}

	/**
	 * A card may show only when it has a positive left count and the current time is strictly past
	 * its next-show time. A next-show time that was never set reads as 0 and is therefore already
	 * past.
	 */
	private static boolean ifNeedCardShow(Context context,
			final String spCountKey, final String spTimeKey) {
		boolean result = false;
        int leftCount = loadInt(context, spCountKey);
        long nextShowTime = loadLong(context, spTimeKey);

		if (leftCount <= 0) {
			if (logEnabled) {
				Log.i("LockerSharedPref", "ifNeedCardShow: left time < 0");
			}
		} else {
			// A count above 0 is not enough: during a cool-down this stays false even with shows
			// left.
			if (System.currentTimeMillis() > nextShowTime) {
				result = true;
			}
		}

		return result;
	}

}
