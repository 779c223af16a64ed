package app.locker.model;

import app.model.CardEntry;

/**
 * Card list item of the guide card of the notification cleaner; its guide card is in info.
 */
public class NotificationCleanEntry extends CardEntry {
    public NotificationCleanEntry() {
        super(9);
    }
}
