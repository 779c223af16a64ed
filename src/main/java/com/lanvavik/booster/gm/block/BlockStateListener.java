package com.lanvavik.booster.gm.block;

/**
 * Told when notification blocking should start (a game came to the front) and end (the user left
 * the game).
 */
public interface BlockStateListener {
    void onBlockEnabled();

    void onBlockDisabled();
}
