/*
 * Resolves the card to show for a type from CardRegistry. It returns null when the context is
 * null, the type is unregistered, or the card's callback is missing or not ready. Level-3 cards
 * get a new CardInfo whose title, position and button text come from the callback, falling back to
 * the registry values. Other cards pass through a JSON-config path when adConfig is non-empty, or
 * otherwise a preference check on iconUrl and payload. If a check fails the result is null; if it
 * passes without building a new card, the registry's own CardInfo object is returned.
 */
package scene;

import android.content.Context;
import android.text.TextUtils;

import app.guide.GuideCardManager;
import com.taldario.locker.CardRegistry;
import storage.charge.ChargePrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides static method for resolving scene card items.
 */

public final class ItemResolver {

    public static GuideCardManager.CardInfo resolveItem(Context context, int type) {
        GuideCardManager.CardInfo virtualCard, fakeCard = null;
        if (context != null) {
            virtualCard = CardRegistry.getCardInfo(type);
            if (virtualCard != null) {
                // fakeCard is still null here, so this returns null.
                if (virtualCard.callback == null || !virtualCard.callback.isReady()) {
                    return fakeCard;
                }

                if (virtualCard.level == 3) { // Resolve the card from its callback
                    String title = virtualCard.callback.getTitle();
                    String position = virtualCard.callback.getSubtitle();
                    String act = virtualCard.callback.getButtonText();
                    fakeCard = new GuideCardManager.CardInfo();
                    fakeCard.type = virtualCard.type;
                    // Example: a callback title of "" gives the registry title; "Boost" gives
                    // "Boost".
                    fakeCard.title = TextUtils.isEmpty(title) ? virtualCard.title : title;
                    // An invalid callback subtitle keeps the registry position.
                    fakeCard.position = GuideCardManager.isValidPosition(position) ? virtualCard.callback.getSubtitle() : virtualCard.position;
                    fakeCard.action = act;
                    fakeCard.level = virtualCard.level;
                    fakeCard.callback = virtualCard.callback;
                    fakeCard.visible = true;
                } else {
                    String adConfig = null;
                    // With adConfig null, this branch is skipped and the preference check below
                    // decides.
                    if (!TextUtils.isEmpty(adConfig)) {
                        try {
                            JSONArray jsonArray = new JSONArray(adConfig);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject != null) {
                                        // Only the first array object whose "id" equals the card
                                        // type is used; the loop breaks after building it.
                                        int cardType = jsonObject.optInt("id", 0);
                                        if (cardType == virtualCard.type) {
                                            String iconKey = jsonObject.optString("icon", "");
                                            String bigIconKey = jsonObject.optString("bigicon", "");
                                            // A non-empty icon key must have the stored int 2 in
                                            // ChargePrefs. Otherwise null is returned at once, and
                                            // the same holds for the big icon key.
                                            if (!TextUtils.isEmpty(iconKey)) {
                                                int iconStatus = ChargePrefs.getInt(context, iconKey, 0);
                                                if (iconStatus != 2) {
                                                    return fakeCard;
                                                }
                                            }

                                            if (!TextUtils.isEmpty(bigIconKey)) {
                                                int bigIconStatus = ChargePrefs.getInt(context, bigIconKey, 0);
                                                if (bigIconStatus != 2) {
                                                    return fakeCard;
                                                }
                                            }

                                            fakeCard = new GuideCardManager.CardInfo();
                                            fakeCard.type = cardType;
                                            fakeCard.title = jsonObject.optString("name", "");
                                            fakeCard.tag = jsonObject.optString("title", "");
                                            fakeCard.subtitle = jsonObject.optString("subtitle", "");
                                            fakeCard.iconUrl = iconKey;
                                            fakeCard.flags = 0;
                                            fakeCard.payload = bigIconKey;
                                            fakeCard.payloadFlags = 0;
                                            String position = jsonObject.optString("position", "");
                                            fakeCard.position = GuideCardManager.isValidPosition(position) ?
                                                    position : virtualCard.position;
                                            fakeCard.action = jsonObject.optString("jumpurl", "");
                                            fakeCard.level = virtualCard.level;
                                            fakeCard.callback = virtualCard.callback;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each non-empty key among iconUrl and payload must be stored as true in
                        // ChargePrefs. If either one is missing or false, null is returned. Empty
                        // keys are not checked.
                        if ((!TextUtils.isEmpty(virtualCard.iconUrl) &&
                                !ChargePrefs.getBoolean(context, virtualCard.iconUrl, false)) ||
                                (!TextUtils.isEmpty(virtualCard.payload) &&
                                        !ChargePrefs.getBoolean(context, virtualCard.payload, false))) {
                            return fakeCard;
                        }
                    }
                }
                // Reached for a passing non-level-3 card with no JSON match, so the registry
                // object itself is returned.
                if (fakeCard == null) {
                    fakeCard = virtualCard;
                }
            }
        }
        return fakeCard;
    }
}
