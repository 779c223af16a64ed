package com.lanvavik.booster.gm.launchpad.model;

import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cell of the launchpad grid: a game (type 0, its package name as icon source) or the add
 * button (type 2).
 */
public class LaunchItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String packageName;
    /** For a game, the package whose icon is shown. */
    public String iconUrl;
    public int iconRes;
    public int type;
    public boolean isAddButton;
    /** In edit mode (after a long press): delete buttons show, the add button hides. */
    public boolean editing;
    /** Order weight while the saved order is put back (higher first). */
    public transient int sortWeight;

    public LaunchItem() {
    }

    /** The add button. */
    public LaunchItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.type = 2;
        this.isAddButton = true;
    }

    public static Collection<LaunchItem> fromGameInfoList(List<GameInfo> games) {
        List<LaunchItem> items = new ArrayList<>();
        if (games == null) {
            return items;
        }
        for (GameInfo game : games) {
            LaunchItem item = new LaunchItem();
            item.id = items.size();
            item.title = game.appName;
            item.packageName = game.packageName;
            item.iconUrl = game.packageName;
            item.type = 0;
            items.add(item);
        }
        return items;
    }

    /** Two cells are the same when they stand for the same package (the add button has none). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LaunchItem)) {
            return false;
        }
        LaunchItem other = (LaunchItem) o;
        return isAddButton == other.isAddButton
                && (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
    }

    @Override
    public int hashCode() {
        return packageName == null ? (isAddButton ? 1 : 0) : packageName.hashCode();
    }
}
