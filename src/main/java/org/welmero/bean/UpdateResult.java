package org.welmero.bean;

import java.util.ArrayList;
import java.util.List;

import org.galsatia.protocol.FlatTable;

import proto.update.UpdateData;

/** An update reply as plain values (fields as in UpdateData). */
public final class UpdateResult {

    public static final class PackageItem {
        public String packageName, versionName, action, button, md5, url, market, image,
                notification, style, text, title, notificationTitle, notificationText, label,
                icon;
        public int versionCode, size, flags;
    }

    public static final class RemovalItem {
        public String name;
        public String store;
    }

    public final String token;
    public final int interval;
    public final List<PackageItem> packages = new ArrayList<PackageItem>();
    public final List<RemovalItem> removals = new ArrayList<RemovalItem>();

    public UpdateResult(UpdateData data) {
        token = data.string(4);
        interval = data.integer(6);
        for (int i = 0; i < data.length(8); i++) {
            FlatTable t = data.table(new FlatTable(), 8, i);
            PackageItem p = new PackageItem();
            p.packageName = t.string(4);
            p.versionName = t.string(6);
            p.action = t.string(8);
            p.button = t.string(10);
            p.md5 = t.string(12);
            p.url = t.string(14);
            p.market = t.string(16);
            p.image = t.string(18);
            p.notification = t.string(20);
            p.style = t.string(22);
            p.text = t.string(24);
            p.title = t.string(26);
            p.notificationTitle = t.string(28);
            p.notificationText = t.string(30);
            p.label = t.string(32);
            p.icon = t.string(34);
            p.versionCode = t.integer(36);
            p.size = t.integer(38);
            p.flags = t.integer(40);
            packages.add(p);
        }
        for (int i = 0; i < data.length(10); i++) {
            FlatTable t = data.table(new FlatTable(), 10, i);
            RemovalItem r = new RemovalItem();
            r.name = t.string(4);
            r.store = t.string(6);
            removals.add(r);
        }
    }
}
