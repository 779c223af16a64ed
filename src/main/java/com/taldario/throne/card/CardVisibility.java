package com.taldario.throne.card;

/**
 * Shared flag that must be set before card impressions are reported.
 */
final class CardVisibility {
    /**
     * Static, so one value applies to every holder. While false, no impression is reported.
     */
    static boolean visible;
}
