package com.lanvavik.booster.gm.db.entity;

/**
 * An app the game booster knows: its state (1 on the launchpad, 0 taken off it) and whether the
 * system files it as a game ("1") or not ("0").
 */
public class GameInfo {
    public String packageName;
    public String appName;
    public int state;
    public String category;
}
