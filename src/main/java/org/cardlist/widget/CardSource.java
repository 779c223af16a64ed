package org.cardlist.widget;

import java.util.List;

/**
 * What a card list tells its renderers: the renderers it has built and the renderer types it
 * knows.
 */
public interface CardSource {

    /**
     * Renderers of exactly this class; with includeDormant, also those not yet seen on screen.
     */
    List<CardRenderer> findCards(Class<? extends CardRenderer> forHolderType, boolean includeDormant);

    List<Class<? extends CardRenderer>> getCardTypes();
}
