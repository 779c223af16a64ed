/*
 * Posts one bus event, code 385, per card entry in list order.
 */
package app.guide;

import java.util.List;

import app.model.CardEntry;
import app.event.BusEvent;

import org.greenrobot.eventbus.EventBus;

public final class ItemEventPoster {
    public static synchronized void postItems(List<CardEntry> cardEntries, boolean rate) {
        for (CardEntry cardEntry : cardEntries) {
            // When rate is false, each entry's info is marked disabled before posting, which
            // changes the caller's objects.
            if (!rate) {
                cardEntry.info.enabled = false;
            }
            BusEvent event = new BusEvent(385, cardEntry);
            EventBus.getDefault().post(event);
        }
    }
}
