/*
 * Mutable pair of an integer level and an enabled flag, set at construction.
 */
package com.lorvovia.org.state;

public final class ItemState {

    public ItemState(int level, boolean enabled) {
        this.level = level;
        this.enabled = enabled;
    }

    public int level;

    public boolean enabled;
}
