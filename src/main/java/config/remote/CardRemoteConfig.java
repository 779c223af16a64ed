/*
 * Singleton for card settings. Each value comes from the local prop file "se_cd.prop" through
 * BasicProp, with a default from the code, and a V5RemoteConfig value under a separate remote key
 * overrides it when present. The getters parse card ids and the card order, read on/off switches,
 * and check card positions with GuideCardManager.isValidPosition. reset swaps in a fresh instance
 * and restarts the guide card index.
 */
package config.remote;

import android.content.Context;
import android.text.TextUtils;

import app.guide.GuideCardManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * Remote Config
 *
 */
public class CardRemoteConfig extends BasicProp {

    /**
     * volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CardRemoteConfig sInstance;
    public Context appContext;
    public V5RemoteConfig remoteConfig;

    private CardRemoteConfig(Context ctx) {
        super(ctx, "se_cd.prop", "utf-8");

        appContext = ctx.getApplicationContext();
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * The first caller's application context is kept, and later contexts are ignored until reset.
     */
    public static CardRemoteConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CardRemoteConfig.class) {
                if (sInstance == null) {
                    sInstance = new CardRemoteConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Rebuilds the config and restarts the guide card index so that it walks the new config from
     * the beginning. The index is reset outside the class lock: getNextCard and CardSyncHelper.sync
     * take the guide card manager first.
     */
    public static void reset(Context ctx) {
        synchronized (CardRemoteConfig.class) {
            sInstance = new CardRemoteConfig(ctx.getApplicationContext());
        }
        GuideCardManager.getInstance(ctx).resetIndex();
    }

    /**
     * Parses a comma-separated list of id=name pairs and keeps the ids in order. The default gives
     * [18, 2, 1, 3, 4, 100]. An empty config falls back to that default. A config made only of
     * commas splits into no items and yields null.
     */
    public final List<Integer> getCardIds() {
        List<Integer> cardIds = null;

        String defaultCfg = "18=game,2=weather_forecast," +
                "1=disable_system_lock_gdc,3=weather_change,4=boost_card,100=guide_origin";
        String cfg = this.getConfigString("c.s.advance", "qPrwY6R", defaultCfg);
        String[] items = (!TextUtils.isEmpty(cfg) ? cfg : defaultCfg).split(",");
        if (items.length > 0) {
            cardIds = new ArrayList<Integer>();
            try {
                for (int i = 0; i < items.length; i++) {
                    String[] arr = items[i].split("=");
                    // If any part before "=" is not an integer, for example " 18" with a space,
                    // NumberFormatException makes the whole result null.
                    int cardId = Integer.valueOf(arr[0]);
                    cardIds.add(cardId);
                }
            } catch (Exception e) {
                cardIds = null;
            }
        }

        return cardIds;
    }

    /**
     * The default "al,cs,nc" gives ["al", "cs", "nc"]. Arrays.asList returns a fixed-size list, so
     * calling add or remove on it throws UnsupportedOperationException.
     */
    public final List<String> getCardSequence() {
        List<String> cardSequence = null;

        String defaultCfg = "al,cs,nc";

        String cfg = this.getConfigString("g.card.sequence", "8R78oD", defaultCfg);
        if (TextUtils.isEmpty(cfg)) {
            cfg = defaultCfg;
        }
        try {
            cardSequence = Arrays.asList(cfg.split(","));
        } catch (Exception e) {
            // ignore
        }

        return cardSequence;
    }

    // default enabled
    public final boolean isSceneCardEnabled() {
        // A negative value counts as 1. After that only exactly 1 enables the card, so 0 or 2
        // disable it.
        int enabled = this.getConfigInt("scene.card.switch", "DaRxwAs", 1);
        enabled = enabled < 0 ? 1 : enabled;
        return enabled == 1;
    }

    /**
     * Uses the same rule as isSceneCardEnabled, read from a different key.
     */
    public final boolean isFunctionCardEnabled() {
        int enabled = this.getConfigInt("function.card.switch", "ZGbeRUm", 1);
        enabled = enabled < 0 ? 1 : enabled;
        return enabled == 1;
    }

    /**
     * Any value that GuideCardManager.isValidPosition rejects falls back to "UNTIME". The boost
     * card position works the same way.
     */
    public final String getGuideCardPosition() {
        String defaultPosition = "UNTIME";
        String position = this.getConfigString("close.sys.locker.guide.card.position", //
                "lHptUpt", defaultPosition);
        if (!GuideCardManager.isValidPosition(position)) {
            position = defaultPosition;
        }
        return position;
    }

    public final String getBoostCardPosition() {
        String defaultPosition = "UNTIME";
        String position = this.getConfigString("boost.scene.card.position", //
                "2FXFlc", defaultPosition);
        if (!GuideCardManager.isValidPosition(position)) {
            position = defaultPosition;
        }
        return position;
    }

    /**
     * Same check as the guide position, but weather cards fall back to "TIMELINE".
     */
    public final String getWeatherCardPosition() {
        String defaultPosition = "TIMELINE";
        String position = this.getConfigString("weather.forecast.scene.card.position", //
                "EHyI8pF", defaultPosition);
        if (!GuideCardManager.isValidPosition(position)) {
            position = defaultPosition;
        }
        return position;
    }

    public final String getExtremeWeatherCardPosition() {
        String defaultPosition = "TIMELINE";
        String position = this.getConfigString("extreme.weather.scene.card.position", //
                "yryFaF", defaultPosition);
        if (!GuideCardManager.isValidPosition(position)) {
            position = defaultPosition;
        }
        return position;
    }

    /**
     * The prop file value, or defaultValue, becomes the fallback for the remote lookup, so a
     * remote value wins whenever one exists.
     */
    public final int getConfigInt(String field, String remoteField, int defaultValue) {
        int localValue = getInt(field, defaultValue);
        return remoteConfig.getInt(appContext, remoteField, localValue);
    }

    /**
     * An empty local value is replaced by defaultValue before the remote lookup. The remote result
     * is returned as it comes, so callers still check for an empty value.
     */
    public final String getConfigString(String field, String remoteField, String defaultValue) {
        String localValue = this.get(field);
        if (TextUtils.isEmpty(localValue)) {
            localValue = defaultValue;
        }
        return remoteConfig.getString(appContext, remoteField, localValue);
    }

}
