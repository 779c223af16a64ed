package org.solrirel.searchprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManagerTest;
import org.solrirel.searchprotocol.lib.SearchProtocolUtils;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.service.ISearchService;
import org.solrirel.searchprotocol.server.SearchProtocolServer;

@RunWith(RobolectricTestRunner.class)
public class SearchProtocolServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private SearchProtocolServer server;

    @Before
    public void setUp() throws Exception {
        SearchProtocolManagerTest.newProcess();
        // the services the app's own start brought up are not this module's
        shadowOf(context).clearStartedServices();
        server = new SearchProtocolServer(0, new File(SearchProtocolServer.DATA_FILE));
        SearchProtocolManagerTest.pointAt(context, server.url("/search"), server.url("/upload"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The service's binder as another process sees it: every call goes through a Parcel. */
    private static ISearchService remote(final IBinder service) {
        return ISearchService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void aBoundClientRefreshesAndReadsTheSearchData() throws Exception {
        SearchProtocolUtils.bindSearchService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        Intent intent = shadowOf(context).getNextStartedService();
        SearchProtocolService service = Robolectric.buildService(SearchProtocolService.class, intent).create().get();
        ISearchService search = remote(service.onBind(intent));

        SearchProtocolInfo info = new SearchProtocolInfo.ProtocolInfoBuilder().needSEData(true).needTopRankData(true).build();
        info.pos = "locker";
        search.startUpdateData(info);
        List<TopRankCategory> ranks = null;
        for (long end = System.currentTimeMillis() + 30000; ranks == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ranks = search.getTopRankCategoryList("");
        }
        assertEquals("Music", ranks.get(1).getName());
        assertEquals(201, ranks.get(1).getDetailList().get(0).getId());
        List<SEInfo> engines = search.getSEInfoList("locker");
        assertEquals("ddg", engines.get(0).key);
        assertEquals("https://duckduckgo.com/?q=%s", engines.get(0).channelInfoList.get(0).channelUrl);
        assertTrue(search.getTopSiteInfoList("locker").get(0).topsite == 1);
    }

    @Test
    public void onlyTheSearchBindActionGetsABinder() {
        Intent intent = new Intent(context, SearchProtocolService.class).setAction("search_action");
        SearchProtocolService service = Robolectric.buildService(SearchProtocolService.class, intent)
                .create().startCommand(0, 1).get();
        assertNull(service.onBind(intent));
    }
}
