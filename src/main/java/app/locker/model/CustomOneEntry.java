package app.locker.model;

import app.model.CardEntry;

/**
 * Card list item of a scene card with an icon, a title and a summary; its guide card is in info.
 */
public class CustomOneEntry extends CardEntry {
    public CustomOneEntry() {
        super(11);
    }
}
