package app.locker.model;

import app.model.CardEntry;

/**
 * Card list item of the guide card that leads to turning the system lock screen off; its guide card is in info.
 */
public class DisableSystemLockEntry extends CardEntry {
    public DisableSystemLockEntry() {
        super(5);
    }
}
