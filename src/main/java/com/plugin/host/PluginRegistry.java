package com.plugin.host;

import android.content.Context;

import com.hb.core.InitException;
import com.hb.model.PluginInfo;
import com.hb.proxy.HummingInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed plugins: a plugin is an ".apk" file that arrives in the app's download folder
 * (HummingBird.getExternalPluginFolder), is moved into the plugin folder when prepared, and is
 * known by name once loaded.
 */
public final class PluginRegistry {
    private static final Map<String, PluginInfo> plugins = new LinkedHashMap<String, PluginInfo>();
    private static final List<HummingInterface> interfaces = new ArrayList<HummingInterface>();

    public static void init(Context context) throws InitException {
        if (UntimeCards.pluginDir == null || !UntimeCards.pluginDir.isDirectory()) {
            throw new InitException("no plugin folder", -21);
        }
    }

    /** Moves the plugins waiting in the download folder into the plugin folder; returns how many. */
    public static int preparePlugins() {
        File[] waiting = new File(HummingBird.get().getExternalPluginFolder()).listFiles();
        int moved = 0;
        if (waiting != null) {
            for (File file : waiting) {
                if (file.getName().endsWith(".apk")
                        && (file.renameTo(new File(UntimeCards.pluginDir, file.getName()))
                            || moveByCopy(file, new File(UntimeCards.pluginDir, file.getName())))) {
                    moved++;
                }
            }
        }
        return moved;
    }

    private static boolean moveByCopy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            from.delete();
            return true;
        } catch (IOException e) {
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
                out = null;
            }
            to.delete();
            return false;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
            }
        }
    }

    public static synchronized void loadPlugins() {
        plugins.clear();
        File[] files = UntimeCards.pluginDir != null ? UntimeCards.pluginDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    PluginInfo info = new PluginInfo(file);
                    plugins.put(info.name, info);
                }
            }
        }
    }

    /** Takes the plugins an update check found (none when null) into the registry. */
    public static synchronized void updatePlugins(List<PluginInfo> updated) {
        if (updated != null) {
            for (PluginInfo info : updated) {
                plugins.put(info.name, info);
            }
        }
    }

    public static synchronized void addHummingInterface(HummingInterface i) {
        interfaces.add(i);
    }

    public static synchronized PluginInfo getPlugin(String name) {
        return plugins.get(name);
    }

    public static synchronized List<PluginInfo> getPlugins() {
        return new ArrayList<PluginInfo>(plugins.values());
    }
}
