package card.events;

import com.taldario.throne.card.BaseCard;

/**
 * The card that closes the throne page's list, as LockerManager.init set it up.
 */
public final class CardEvents {
    public static BaseCard trailCard;
}
