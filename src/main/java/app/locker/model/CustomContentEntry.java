package app.locker.model;

import app.model.CardEntry;

/**
 * Card list item of a scene card that shows the view its callback gives; its guide card is in info.
 */
public class CustomContentEntry extends CardEntry {
    public CustomContentEntry() {
        super(13);
    }
}
