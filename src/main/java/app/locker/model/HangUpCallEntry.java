package app.locker.model;

import app.model.CardEntry;

/**
 * Card list item of the guide card of the hang-up call feature; its guide card is in info.
 */
public class HangUpCallEntry extends CardEntry {
    public HangUpCallEntry() {
        super(8);
    }
}
