package com.lanvavik.booster.gm.service;

import static com.lanvavik.booster.gm.GmTesting.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvavik.booster.gm.GameDataManager;
import com.lanvavik.booster.gm.GmTesting;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.prefs.GmPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDataLoadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GmTesting.freshProcess();
        installApp("com.example.racer", "Racer", true);
        installApp("com.example.notes", "Notes", false);
    }

    @Test
    public void scanFindsTheGamesAndMarksThemOnItsWorker() {
        // past the services the app's start brought up
        shadowOf(app).clearStartedServices();
        GameDataLoadService service = Robolectric.buildService(GameDataLoadService.class).create().get();
        service.onHandleIntent(new Intent(app, GameDataLoadService.class).setAction("action_scan_app_list"));

        // the scan asks for the marking as a new intent to this service
        Intent mark = shadowOf(app).getNextStartedService();
        assertEquals("action_mark_gamecategory", mark.getAction());
        service.onHandleIntent(mark);

        List<GameInfo> games = new GameDataManager().getGames();
        assertEquals(1, games.size());
        assertEquals("com.example.racer", games.get(0).packageName);

        // with games kept, a later intent only counts them
        service.onHandleIntent(new Intent(app, GameDataLoadService.class).setAction("action_scan_app_list"));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, GmPrefs.getInt(app, "game_master_panel_icon_count", 0));
    }
}
