package org.solrirel.searchlocker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.searchconfig.ISearchLogger;
import org.solrirel.searchlocker.LockerSearchProcess;
import org.solrirel.searchlocker.activity.LockerWebViewActivity;
import org.solrirel.searchlocker.openapi.SearchLockerSdk;

/**
 * A search or URL from the locker goes to the first installed package that s_locker_package.dat
 * names (browser, then launcher), else to the in-app result page.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerSearchManagerTest {

    private static final String ENGINE = "https://duckduckgo.com/?q=%s";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Bundle> events = new ArrayList<>();

    /** One entry of the package file: hex of the name under the file's DES key. */
    public static String entry(String packageName) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("87654321".getBytes())));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(packageName.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        LockerSearchProcess.newProcess();
        LockerSearchProcess.write(app, "s_locker_package.dat", "browser_list=" + entry("com.example.browser") + ";"
                + entry("com.example.browser2") + "\nlauncher_list=" + entry("com.example.launcher") + "\nsdk_list=\n");
        // the locker's init
        SearchLockerBrowserPackageConfig.getInstance(app).init();
        SearchLockerSdk.getInstance(app, false).init(new ISearchLogger() {
            @Override
            public void logEvent(android.content.Context context, int eventId, int value) {
            }

            @Override
            public void logEventXal(int eventId, Bundle values) {
                values.putInt("event_id", eventId);
                events.add(values);
            }

            @Override
            public void setStateXal(String platform, String appid, String key, Bundle defaultValue) {
            }
        });
    }

    @Test
    public void readsTheConfiguredPackagesInTheirListsAndOrder() {
        SearchLockerBrowserPackageConfig config = SearchLockerBrowserPackageConfig.getInstance(app);
        assertEquals(Arrays.asList("com.example.browser", "com.example.browser2"), config.getBrowserList());
        assertEquals(Arrays.asList("com.example.browser", "com.example.browser2", "com.example.launcher"), config.getPackageList());
    }

    @Test
    public void withNoConfiguredAppInstalledTheResultPageOpensTheEnginesUrl() {
        LockerSearchManager.startToSearch(app, ENGINE, "cats", "ter_hotword", "ter_locker", "ter_locker_ui");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://duckduckgo.com/?q=cats", intent.getStringExtra(LockerWebViewActivity.EXTRA_URL));
        assertEquals(0, events.size());
    }

    @Test
    public void anInstalledBrowserGetsTheSearchAndTheQueryIsReported() {
        install("com.example.launcher");
        install("com.example.browser2");
        LockerSearchManager.startToSearch(app, ENGINE, "cats", "ter_hotword", "ter_locker", "ter_locker_ui");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.example.browser2", intent.getPackage());
        assertEquals(Uri.parse("https://duckduckgo.com/?q=cats"), intent.getData());
        Bundle query = events.get(0);
        assertEquals(67262837, query.getInt("event_id"));
        assertEquals("ter_hotword", query.getString("trigger_s"));
        assertEquals("ter_web", query.getString("tab_s"));
        // s_l_global.prop keeps the typed text out of the reports
        assertNull(query.getString("query_s"));
    }

    @Test
    public void aLauncherGetsAUrlAsItsWebSearchQuery() {
        install("com.example.launcher");
        LockerSearchManager.startToSearch(app, ENGINE, "example.org", "ter_keyboard", "ter_locker", "ter_locker_ui");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        assertEquals("com.example.launcher", intent.getPackage());
        assertEquals("http://example.org/", intent.getStringExtra("query"));
    }
}
