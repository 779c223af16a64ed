package com.hb.model;

import java.io.File;

/** An installed plugin: its name (the file name without ".apk"), its file and install time. */
public final class PluginInfo {
    public final String name;
    public final File file;
    public final long installTime;

    public PluginInfo(File file) {
        this.file = file;
        this.name = file.getName().substring(0, file.getName().length() - ".apk".length());
        this.installTime = file.lastModified();
    }
}
