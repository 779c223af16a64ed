package com.renrenor.tools.booster.widget.card.model;

import java.util.List;

/**
 * Asks for the accessibility permission that stops apps for the boost, showing their icons.
 */
public class PermissionGuideModel extends CardModel {
    public CharSequence title;
    public List<String> iconUrls;
    public OnGuideClickListener listener;

    @Override
    public int getItemType() {
        return 27;
    }
}
