package com.lanvavik.booster.gm;

import android.content.Context;

import com.lanvavik.booster.gm.appselect.model.AppSelectItem;
import com.lanvavik.booster.gm.db.GameDatabase;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The games on the launchpad, kept in the game database.
 */
public class GameDataManager {
    public GameListListener listener;
    /** Null until some part of the app has opened the database. */
    public GameDatabase db;

    public GameDataManager() {
        db = GameDatabase.peek();
    }

    /** The games on the launchpad; none while the database is not open. */
    public List<GameInfo> getGames() {
        if (db == null) {
            db = GameDatabase.peek();
        }
        return db == null ? new ArrayList<GameInfo>() : db.queryGames();
    }

    /**
     * Keeps the picker's choice: a picked app goes on the launchpad, an unpicked one that was on it
     * comes off. Then tells the listener the games.
     */
    public void loadGames(Context context, List<AppSelectItem> apps) {
        db = GameDatabase.getInstance(context);
        if (apps != null) {
            for (AppSelectItem item : apps) {
                if (item.selected) {
                    db.saveGame(toGameInfo(item));
                } else {
                    GameInfo known = db.findGame(item.packageName);
                    if (known != null && known.state == 1) {
                        db.updateGame(0, item.packageName, item.isGame ? "1" : "0");
                    }
                }
            }
        }
        deliver();
    }

    /** Puts the apps a scan picked on the launchpad, then tells the listener the games. */
    public void markCategories(Context context, List<AppSelectItem> selected) {
        db = GameDatabase.getInstance(context);
        for (AppSelectItem item : selected) {
            db.saveGame(toGameInfo(item));
        }
        deliver();
    }

    private static GameInfo toGameInfo(AppSelectItem item) {
        GameInfo info = new GameInfo();
        info.packageName = item.packageName;
        info.appName = item.appName;
        info.state = 1;
        info.category = item.isGame ? "1" : "0";
        return info;
    }

    private void deliver() {
        List<GameInfo> games = getGames();
        GameListListener l = listener;
        if (l == null) {
            return;
        }
        if (games.isEmpty()) {
            l.onGameListEmpty();
        } else {
            l.onGameListLoaded(games);
        }
    }

    public interface GameListListener {
        void onGameListLoaded(List<GameInfo> games);

        default void onGameListEmpty() {
        }
    }
}
