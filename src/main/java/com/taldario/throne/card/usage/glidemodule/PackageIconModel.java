package com.taldario.throne.card.usage.glidemodule;

/**
 * The icon of an installed app, as the usage card asks Glide for it: named by its package.
 */
public class PackageIconModel {
    public final String packageName;

    public PackageIconModel(String packageName) {
        this.packageName = packageName;
    }

}
