package org.welberia.callshow.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * What the after-call card shows. actionType tags the card's action: 1 and 4 call history, 2 open
 * the contact, 3 add a contact.
 */
public final class CallerInfo {
    public String title;
    public String displayName;
    public String phoneNumber;
    public String summary;
    public String contactId;
    public boolean isContact;
    public Bitmap avatar;
    public Drawable actionIcon;
    public int actionType;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
