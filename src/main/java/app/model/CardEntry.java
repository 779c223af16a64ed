package app.model;

import app.guide.GuideCardManager;

/**
 * One item of the locker's card list. Its type is the list's view type, and info the guide or
 * scene card it shows, if any.
 */
public class CardEntry {
    private final int type;
    public GuideCardManager.CardInfo info;

    public CardEntry(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
