package com.lanvavik.booster.gm.launchpad.glidemodel;

/**
 * What Glide loads for a launchpad icon: an installed app, by package name.
 */
public final class AppIconModel {
    public final String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppIconModel && packageName.equals(((AppIconModel) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
