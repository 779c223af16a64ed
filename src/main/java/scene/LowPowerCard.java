/*
 * Posts a bus event, code 381, carrying a type-11 card and the caller's sort order. The card's
 * position comes from remote config with "TIMELINE" as the default. Any value that
 * GuideCardManager rejects as a position also becomes "TIMELINE".
 */
package scene;

import android.content.Context;

import app.guide.GuideCardManager;

import app.event.BusEvent;

import org.greenrobot.eventbus.EventBus;

import config.remote.CardRemoteConfig;

/**
 * 此类用于提供低电量时的卡片配置
 */

public final class LowPowerCard {

    public static void postLowPowerCard(Context context, int sortOrder) {
        GuideCardManager.CardInfo cardInfo = new GuideCardManager.CardInfo();
        cardInfo.type = 11;
        CardRemoteConfig config = CardRemoteConfig.getInstance(context);
        String position = config.getConfigString("low.power.scene.card.position",
                "CHRwFH8", "TIMELINE");
        cardInfo.position = GuideCardManager.isValidPosition(position) ? position : "TIMELINE";
        BusEvent event = new BusEvent(381,
                cardInfo, Integer.valueOf(sortOrder));
        EventBus.getDefault().post(event);
    }
}
