package org.solrirel.searchprotocol.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Base64;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeno.hotwordrank.adapter.DetailAdapter;
import org.ralmeno.hotwordrank.holder.RankItemHolder;
import org.ralmeno.hotwordrank.upload.TopRankUploader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.solrirel.searchconfig.SearchInitConfig;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.sp.SearchProtocolSharedPref;
import org.solrirel.searchprotocol.server.SearchProtocolServer;

@RunWith(RobolectricTestRunner.class)
public class SearchProtocolManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private SearchProtocolServer server;

    /** A fresh process: the protocol's singletons are gone. */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {SearchProtocolManager.class, DeviceInfo.class, NewsDeviceInfo.class,
                ProtocolGlobalProp.class, TopRankUploader.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Waits until the manager's thread has handled everything queued so far. */
    static void drain(SearchProtocolManager manager) throws Exception {
        Field f = SearchProtocolManager.class.getDeclaredField("handler");
        f.setAccessible(true);
        CountDownLatch latch = new CountDownLatch(1);
        ((Handler) f.get(manager)).post(latch::countDown);
        assertTrue(latch.await(30, TimeUnit.SECONDS));
    }

    /** Points the protocol at the replacement server the app's way: a newer prop in the files dir. */
    public static void pointAt(Context context, String search, String upload) throws IOException {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath(ProtocolGlobalProp.PROP_FILE))) {
            out.write(("search_protocol_url1=" + search + "\nsearch_protocol_url2=" + search
                    + "\nsearch_protocol_upload_url1=" + upload + "\nsearch_protocol_upload_url2=" + upload + "\n")
                    .getBytes("UTF-8"));
        }
    }

    static SearchProtocolInfo info(String pos, boolean se, boolean hw, boolean ts, boolean tr) {
        SearchProtocolInfo info = new SearchProtocolInfo.ProtocolInfoBuilder().needSEData(se).needHWData(hw)
                .needTopSiteData(ts).needTopRankData(tr).build();
        info.pos = pos;
        return info;
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = new SearchProtocolServer(0, new File(SearchProtocolServer.DATA_FILE));
        pointAt(context, server.url("/search"), server.url("/upload"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Intent> resultBroadcasts() {
        List<Intent> list = new ArrayList<>();
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (SearchEnv.SEARCH_BROADCAST.equals(intent.getAction())
                    && !intent.getBooleanExtra(SearchEnv.SEARCH_BROADCAST_INIT, true)) {
                list.add(intent);
            }
        }
        return list;
    }

    @Test
    public void refreshFetchesTheRequestedDataOfAPosBroadcastsItAndThrottlesTheNextOne() throws Exception {
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(info("locker", true, true, false, true));
        drain(manager);

        assertEquals(1, server.requests().size());
        JSONObject request = server.requests().get(0);
        assertEquals("[\"engine\",\"hotword\",\"toprank\"]", request.getJSONArray("module").toString());
        assertEquals("[\"locker\"]", request.getJSONArray("pos").toString());
        List<Intent> results = resultBroadcasts();
        assertEquals(3, results.size());
        String[] types = {SearchEnv.SEARCH_BROADCAST_TYPE_SE, SearchEnv.SEARCH_BROADCAST_TYPE_HW,
                SearchEnv.SEARCH_BROADCAST_TYPE_TOP_RANK};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], results.get(i).getStringExtra(SearchEnv.SEARCH_BROADCAST));
            assertEquals("locker", results.get(i).getStringExtra(SearchEnv.SEARCH_BROADCAST_POS));
            assertTrue(results.get(i).getBooleanExtra(SearchEnv.SEARCH_BROADCAST_REQUEST_AND_PARSE_SUCCESS, false));
        }
        assertEquals("ddg", manager.getSEInfoList("locker").get(0).key);
        assertEquals("news", manager.getTopRankCategoryList("").get(0).getId());
        assertTrue(context.getFileStreamPath("se_hw.db").exists());

        manager.startUpdateData(info("locker", true, true, false, true));
        drain(manager);
        assertEquals(1, server.requests().size());
    }

    @Test
    public void servesDataPerPosFromTheDefaultConfigThenFromTheSavedOneInANewProcess() throws Exception {
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(null);
        drain(manager);
        assertEquals(0, server.requests().size());
        assertEquals("google", manager.getSEInfoList("locker").get(0).key);
        assertEquals("wikipedia", manager.getTopSiteInfoList("homepage").get(0).key);

        manager.startUpdateData(info("locker", true, true, false, true));
        drain(manager);
        manager.startUpdateDataDirectly(info("homepage", true, false, true, false));
        drain(manager);

        newProcess();
        manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(null);
        drain(manager);
        // the locker's engines stay beside the default ones a later reply brought
        List<SEInfo> locker = manager.getSEInfoList("locker");
        assertEquals(1, locker.size());
        assertEquals(1, locker.get(0).channelInfoList.get(1).isNative);
        assertEquals("https://img.example.org/back.png", manager.getSEBackImageUrl("locker"));
        assertEquals("https://img.example.org/bar.png", manager.getSEBarImgUrl("locker"));
        assertEquals("google", manager.getSEInfoList("homepage").get(0).key);
        assertEquals("Weather", manager.getTopSiteInfoList("homepage").get(1).title);
        assertEquals("cup final", manager.getTopRankCategoryList("").get(0).getDetailList().get(1).getText());
        List<HWInfo> manual = manager.getMenualHWInfoList("locker");
        assertEquals("battery saver", manual.get(0).txt);
        assertEquals("phone cleaner tips", manual.get(1).txt);
        assertEquals(2, manager.getAutoHWInfoList().size());
        assertTrue(manager.needHideHW("homepage"));
        assertFalse(manager.needHideHW("locker"));
        assertEquals("4", SearchProtocolSharedPref.getString(context, SearchProtocolSharedPref.SP_KEY_HW_DEFAULT_OFFSET, ""));
    }

    @Test
    public void aClickOnATopRankRowReportsItsId() throws Exception {
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(info("locker", false, false, false, true));
        drain(manager);
        TopRankCategory category = manager.getTopRankCategoryList("").get(0);
        DetailAdapter adapter = new DetailAdapter(context);
        adapter.details = category.getDetailList();
        adapter.categoryId = category.getId();
        RankItemHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);

        row.itemView.performClick();
        for (long end = System.currentTimeMillis() + 30000; server.newsIds().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("[101]", server.newsIds().toString());
    }

    @Test
    public void theConfiguredIdentityReachesTheRequests() throws Exception {
        SearchInitConfig.Builder.newInstance().initClientId("client-7").initChannelId("store")
                .initUiVersion((short) 3).initPackageName(context.getPackageName()).build(context);
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateDataDirectly(info(null, true, false, false, false));
        drain(manager);

        JSONObject request = server.requests().get(0);
        assertEquals("client-7", request.getString("clientId"));
        assertEquals("store", request.getString("channelId"));
        assertEquals("3", request.getString("pid"));
        assertEquals(context.getPackageName(), request.getString("packageName"));
        assertFalse(request.has("pos"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void aPhoneInArabicSendsItsLocalTimeInPlainDigits() throws Exception {
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateDataDirectly(info(null, true, false, false, false));
        drain(manager);

        String localTime = server.requests().get(0).getString("localTime");
        assertTrue(localTime, localTime.matches("[0-9]{14}"));
    }

    @Test
    public void aReplyCutShortIsRefusedRatherThanHangingItsThread() throws Exception {
        String reply = SearchCipher.encrypt(new String(Files.readAllBytes(new File(SearchProtocolServer.DATA_FILE).toPath()), "UTF-8"));
        // the first two AES blocks of the reply: a deflate stream that stops in the middle
        final String cut = Base64.encodeToString(Arrays.copyOf(Base64.decode(reply, Base64.NO_WRAP), 32), Base64.NO_WRAP);
        final String[] decrypted = {"not returned"};
        Thread thread = new Thread(() -> decrypted[0] = SearchCipher.decrypt(cut));
        thread.setDaemon(true);
        thread.start();
        thread.join(10000);
        assertFalse("decrypt hangs", thread.isAlive());
        assertNull(decrypted[0]);
    }

    @Test
    public void aFailedRequestBroadcastsFailureSavesNothingAndWaitsBeforeTheNextTry() throws Exception {
        pointAt(context, server.url("/missing"), server.url("/upload"));
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(info("locker", true, false, true, false));
        drain(manager);

        List<Intent> results = resultBroadcasts();
        assertEquals(2, results.size());
        assertFalse(results.get(0).getBooleanExtra(SearchEnv.SEARCH_BROADCAST_REQUEST_AND_PARSE_SUCCESS, true));
        assertFalse(context.getFileStreamPath("se_hw.db").exists());

        pointAt(context, server.url("/search"), server.url("/upload"));
        newProcess();
        manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(info("locker", true, false, true, false));
        drain(manager);
        assertEquals(0, server.requests().size());

        // a stored attempt time later than now means the clock went back: ask again
        long later = System.currentTimeMillis() + 3600_000L;
        SearchProtocolSharedPref.setLong(context, "sp_key_se_request_fail_time_locker", later);
        manager.startUpdateData(info("locker", true, false, false, false));
        drain(manager);
        assertEquals(1, server.requests().size());
    }

    @Test
    public void withoutAConnectionNothingIsRequestedAndFailureIsBroadcast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        manager.startUpdateData(info("locker", true, true, true, true));
        manager.uploadTopRankNewsId(7);
        drain(manager);

        assertEquals(0, server.requests().size());
        assertTrue(server.newsIds().isEmpty());
        assertFalse(resultBroadcasts().isEmpty());
        for (Intent intent : resultBroadcasts()) {
            assertFalse(intent.getBooleanExtra(SearchEnv.SEARCH_BROADCAST_REQUEST_AND_PARSE_SUCCESS, true));
        }
        assertNull(SearchProtocolManager.getInstance(context).getTopRankCategoryList("locker"));
    }
}
