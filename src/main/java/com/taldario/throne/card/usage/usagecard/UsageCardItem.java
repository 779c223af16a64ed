/*
 * Card entry for app usage suggestions, shown through UsageCardHolder and enabled only on Lollipop
 * or later. Its state key and saved style depend on whether usage access is granted.
 */
package com.taldario.throne.card.usage.usagecard;

import android.content.Context;
import android.os.Bundle;

import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.usage.R;

import app.usage.UsageAccess;

import org.cardlist.widget.CardRenderer;

public final class UsageCardItem extends BaseCard {

    private Context context;

    public UsageCardItem(Context context) {
        this.context = context;
        title = context.getString(R.string.throne_app_suggests_title);
        iconRes = R.drawable.recent_app_icon;
    }

    @Override
    public final Class<? extends CardRenderer> getHolderClass() {
        return UsageCardHolder.class;
    }

    @Override
    public final String getCardId() {
        return "Usage";
    }

    @Override
    public final String getStateKey() {
        // A null context gives an empty key. Otherwise access chooses "locker_double_app" and no
        // access chooses the usage guide key.
        return context == null ? "" :
                UsageAccess.hasUsageAccess(context) ? "locker_double_app" : "locker_double_usage_gdc";
    }

    @Override
    public final boolean isEnabled() {
        return UsageAccess.isLollipopOrLater();
    }

    @Override
    public final void saveState(Bundle bundle) {
        // Writes the style only for a non-null bundle on Lollipop or later: "app_card" with
        // access, "guide_card" without.
        if (bundle != null && UsageAccess.isLollipopOrLater()) {
            boolean hasUsageAccess = UsageAccess.hasUsageAccess(context);
            bundle.putString("locker_double_app_style_s",
                    hasUsageAccess ? "app_card"
                            : "guide_card");
        }
    }
}
