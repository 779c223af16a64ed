package app.model;

import app.locker.message.CallMessageInfo;

/**
 * The card list item of a missed call or message; items with the same key stand for one card.
 */
public class CallMessageItem extends CardEntry {
    public final CallMessageInfo message;
    public String key;

    public CallMessageItem(CallMessageInfo message) {
        super(6);
        this.message = message;
    }
}
