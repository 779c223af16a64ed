package com.mnt;

/**
 * Stand-in for the Mnt (Bat) ad SDK: ad formats.
 */
public enum MntAdType {
    NATIVE(1);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
