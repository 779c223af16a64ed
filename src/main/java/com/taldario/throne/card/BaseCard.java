package com.taldario.throne.card;

import android.os.Bundle;
import android.text.TextUtils;

import org.af.cardlist.core.CardModel;

public abstract class BaseCard extends CardModel {
    /**
     * Title.
     */
    public String title;

    public int iconRes;

    public abstract String getCardId();

    /**
     * Key used for saving state and for tracking; an empty key means no state is saved.
     */
    public String getStateKey() {
        // An empty key makes saveState store nothing, and the same key goes to the tracker.
        return "";
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isDismissible() {
        return false;
    }

    public boolean collapsed;

    /**
     * Puts the collapsed flag into {@code outState} under the state key with an "_s" suffix.
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            String key = getStateKey();
            if (!TextUtils.isEmpty(key)) {
                // Adds "_s" unless the key already ends with it, so "locker_double_schedule"
                // becomes "locker_double_schedule_s". Stores "0" when collapsed and "1" otherwise.
                outState.putString(!key.endsWith("_s") ? (key + "_s") : key, collapsed ? "0" : "1");
            }
        }
    }

}
