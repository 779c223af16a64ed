package com.renrenor.tools.booster.widget.card.model;

import java.util.List;

/**
 * Asks for the accessibility permission that cleans the named apps' system caches; cleaned once
 * they were.
 */
public class JunkPermissionModel extends CardModel {
    public CharSequence title;
    public List<String> appNames;
    public boolean cleaned;
    public OnGuideClickListener listener;

    @Override
    public int getItemType() {
        return 26;
    }
}
