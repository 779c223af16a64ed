/*
 * Keeps a static map from integer keys to card infos, filled by LockerManager.init from the card
 * builders in a LockerConfig and read through getCardInfo. Builder pairs a card id and priority
 * with a new CardInfo whose callback can be set; EmptyCallback is a callback whose methods do
 * nothing and return false or null.
 */
package com.taldario.locker;

import android.content.Context;
import android.view.View;

import app.guide.GuideCardManager;

import java.util.HashMap;

public final class CardRegistry {

    static HashMap<Integer, GuideCardManager.CardInfo> cardInfos = new HashMap<>();

    /**
     * Returns null for any key that init has not stored.
     */
    public static GuideCardManager.CardInfo getCardInfo(int cardId) {
        return cardInfos.get(cardId);
    }

    public static final class Builder {
        private Context context;
        /**
         * Read by init to choose the registry key; ids 1 to 6 are handled there.
         */
        int cardId;
        /**
         * Init writes sortOrder into this same object and stores it in the map, so later changes
         * through the builder show in the registry.
         */
        public GuideCardManager.CardInfo info;
        // 优先级
        int priority = 0xFFFFFFFF;

        public Builder(Context context, int id) {
            this.context = context;
            this.info = new GuideCardManager.CardInfo();
            this.cardId = id;
        }

        /**
         * Only EmptyCallback or its subclasses are accepted, so callers override just the methods
         * they need.
         */
        public final Builder setCallback(EmptyCallback callback) {
            info.callback = callback;
            return this;
        }

        /**
         * 空监听实现
         */
        public static class EmptyCallback implements GuideCardManager.CardCallback {

            @Override
            public void onClick(String from) {

            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public View getView() {
                return null;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getSubtitle() {
                return null;
            }

            @Override
            public String getButtonText() {
                return null;
            }

            @Override
            public boolean isDismissable() {
                return false;
            }

            @Override
            public boolean isExpanded() {
                return false;
            }

            @Override
            public void onDismiss() {
            }
        }
    }
}
