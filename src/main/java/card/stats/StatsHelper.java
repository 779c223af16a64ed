package card.stats;

import android.content.Context;
import android.os.Bundle;

import com.taldario.lock.throne.config.CardSettings;
import com.taldario.throne.card.BaseCard;

/**
 * Adds the throne cards' states (each card's saveState) to the locker's state report.
 */
public final class StatsHelper {

    private static CardSettings settings;

    public static void init(Context context, CardSettings cardSettings) {
        settings = cardSettings;
    }

    public static void report(Bundle states) {
        CardSettings current = settings;
        if (current == null) {
            return;
        }
        if (current.leadCard != null) {
            current.leadCard.saveState(states);
        }
        if (current.cards != null) {
            for (BaseCard card : current.cards) {
                card.saveState(states);
            }
        }
        if (current.trailCard != null) {
            current.trailCard.saveState(states);
        }
    }
}
