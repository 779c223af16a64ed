package app.locker.model;

import app.model.CardEntry;

/**
 * Card list item of a scene card with an icon, a title, a summary and a big image; its guide card is in info.
 */
public class CustomSecondEntry extends CardEntry {
    public CustomSecondEntry() {
        super(12);
    }
}
