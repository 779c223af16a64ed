package com.taldario.loadingpage.boost;

import java.util.Random;

/**
 * The particles' random source, with a draw from a range.
 */
final class TimelineRefresher extends Random {

    /** A float from min (inclusive) to max (exclusive). */
    float nextInRange(float min, float max) {
        return min + nextFloat() * (max - min);
    }
}
