package com.lib.lockerlib.card;

/** A locker card: its type (1 to 11, as CardConfig numbers them) and its name. */
public class CardInfo {
    public final int type;
    private final String name;

    public CardInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
