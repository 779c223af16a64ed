/*
 * Builds the stored game list when it is empty, on the IntentService worker thread. A scan intent
 * starts the app scan with this service as listener, and the listener's requestCategoryMarking
 * sends this service a marking intent, which marks categories for the items picked by that scan.
 * Before either action runs, every intent writes the current game count to prefs.
 */
package com.lanvavik.booster.gm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lanvavik.booster.gm.GameDataManager;
import com.lanvavik.booster.gm.appselect.manager.AppSelectManager;
import com.lanvavik.booster.gm.appselect.model.AppSelectItem;
import com.lanvavik.booster.gm.prefs.GmPrefs;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.List;

/**
 * 负责所有与数据有关的操作
 *
 */
public class GameDataLoadService extends IntentService
        implements GameDataManager.GameListListener, AppSelectManager.AppSelectListener {
    private static final String ACTION_SCAN_APP_LIST = "action_scan_app_list";
    private static final String ACTION_MARK_GAMECATEGORY = "action_mark_gamecategory";

    /**
     * Created lazily on the first handled intent and reused by later intents while this service
     * instance lives.
     */
    private GameDataManager gameDataStore;

    public GameDataLoadService() {
        super("GameDataLoadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        if (gameDataStore == null) {
            gameDataStore = new GameDataManager();
        }
        List<GameInfo> gameList = gameDataStore.getGames();
        // The count is saved before the early return below, so every intent refreshes it, even one
        // that does no other work.
        GmPrefs.putInt(this, "game_master_panel_icon_count", gameList.size());
        // Both actions stop here once one game is stored, so scanning and marking only run while
        // the list is empty.
        if (gameList != null && gameList.size() > 0) {
            return;
        }
        if (ACTION_SCAN_APP_LIST.equals(intent.getAction())) {
            // The listener is set before startScan so that callbacks raised by this scan reach
            // this service.
            AppSelectManager.getInstance(getApplicationContext()).listener = this;
            AppSelectManager.getInstance(getApplicationContext()).startScan();
        } else if (ACTION_MARK_GAMECATEGORY.equals(intent.getAction())) {
            if (getApplicationContext() != null) {
                List<AppSelectItem> selectItems = AppSelectManager.getInstance(getApplicationContext())
                        .selectedItems;
                // Marking needs the selection left by an earlier scan; with no selection this
                // intent does nothing.
                if (selectItems != null) {
                    gameDataStore.listener = this;
                    gameDataStore.markCategories(getApplicationContext(), selectItems);
                }
            }
        }
    }

    /**
     * Reached through a listener set in onHandleIntent; it starts this service again with the
     * marking action, so marking runs as a new queued intent on the service's worker thread
     * instead of inside the caller.
     */
    @Override
    public final void requestCategoryMarking() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, GameDataLoadService.class);
        intent.setAction(ACTION_MARK_GAMECATEGORY);
        context.startService(intent);
    }

    @Override
    public final void onScanFinished() {
    }

    @Override
    public final void onGameListLoaded(List<GameInfo> gameInfos) {
    }
}
