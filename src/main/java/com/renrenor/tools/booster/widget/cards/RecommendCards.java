package com.renrenor.tools.booster.widget.cards;

import android.content.Context;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.cards.model.RecommendCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommends the drawer's tools the user has not opened yet (the drawer marks each as learned
 * when it is used), at most count of them.
 */
public final class RecommendCards {

    public static List<RecommendCardModel> load(Context context, int count) {
        List<RecommendCardModel> cards = new ArrayList<>();
        add(context, cards, count, "sp_key_is_user_learned_applock_drawer", R.drawable.ic_app_lock_card,
                R.string.app_lock_card_title, R.string.app_lock_card_button, R.id.home_settingbar_layout_up_applock);
        add(context, cards, count, "sp_key_is_user_learned_desktop_shortcuts_drawer", R.drawable.ic_clean_shortcut,
                R.string.string_setting_list_item_one_tab_boost, R.string.boost_button_add,
                R.id.home_settingbar_layout_down_desktop_shortcuts);
        add(context, cards, count, "sp_key_is_use_setting_module", R.drawable.ic_deep_cleaning,
                R.string.recommend_settings_title, R.string.recommend_settings_button, R.id.home_settingbar_layout_down_setting);
        return cards;
    }

    private static void add(Context context, List<RecommendCardModel> cards, int count, String learnedKey,
                            int iconRes, int titleRes, int buttonRes, int entryId) {
        if (cards.size() < count && !PrefUtils.getBoolean(context, learnedKey, false)) {
            RecommendCardModel card = new RecommendCardModel();
            card.key = learnedKey;
            card.entryId = entryId;
            card.iconRes = iconRes;
            card.title = context.getString(titleRes);
            card.summary = context.getString(R.string.recommend_summary);
            card.buttonText = context.getString(buttonRes);
            cards.add(card);
        }
    }
}
