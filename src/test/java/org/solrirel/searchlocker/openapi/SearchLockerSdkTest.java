package org.solrirel.searchlocker.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.searchlocker.LockerSearchProcess;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.searchprotocol.lib.SearchProtocolManagerTest;
import org.solrirel.searchprotocol.server.SearchProtocolServer;

@RunWith(RobolectricTestRunner.class)
public class SearchLockerSdkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SearchProtocolServer server;

    @Before
    public void setUp() throws Exception {
        LockerSearchProcess.newProcess();
        server = new SearchProtocolServer(0, new File(SearchProtocolServer.DATA_FILE));
        SearchProtocolManagerTest.pointAt(context, server.url("/search"), server.url("/upload"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLockersInitRefreshesTheLockersEnginesHotWordsAndRankBoard() throws Exception {
        new LockerSearchProcess().start(context);
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        for (int tries = 0; manager.getAutoHWInfoList() == null || manager.getAutoHWInfoList().isEmpty(); tries++) {
            assertTrue("no refresh", tries < 1500);
            LockerSearchProcess.pause();
        }
        JSONObject request = server.requests().get(0);
        assertEquals("locker", request.getJSONArray("pos").getString(0));
        // the locker asks for engines, hot words and the rank board, no top sites
        assertEquals(3, request.getJSONArray("module").length());
        assertEquals("ddg", manager.getSEInfoList("locker").get(0).key);
        assertTrue(manager.getTopRankCategoryList("locker").size() > 0);
    }
}
