package com.lanvavik.booster.gm.appselect.model;

/**
 * An installed app in the game picker: whether the system files it as a game, and whether it is
 * picked for the launchpad.
 */
public class AppSelectItem {
    public String packageName;
    public String appName;
    public boolean isGame;
    public boolean selected;
}
