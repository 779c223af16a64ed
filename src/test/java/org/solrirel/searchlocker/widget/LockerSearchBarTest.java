package org.solrirel.searchlocker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.searchlocker.LockerSearchProcess;
import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.activity.LockerWebViewActivity;
import org.solrirel.searchlocker.utils.SearchLockerUtils;
import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

@RunWith(RobolectricTestRunner.class)
public class LockerSearchBarTest {

    private LockerSearchProcess process;
    private Activity activity;
    private LockerSearchBar bar;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        process = LockerSearchProcess.refreshedBefore(activity);
        bar = new LockerSearchBar(activity);
        activity.setContentView(bar);
    }

    private List<String> hotWords() {
        List<String> words = new ArrayList<>();
        SearchProtocolManager manager = SearchProtocolManager.getInstance(activity);
        for (HWInfo info : manager.getAutoHWInfoList()) {
            words.add(info.txt);
        }
        if (manager.getMenualHWInfoList("locker") != null) {
            for (HWInfo info : manager.getMenualHWInfoList("locker")) {
                words.add(info.txt);
            }
        }
        return words;
    }

    @Test
    public void showsAHotWordAndItsButtonSearchesIt() {
        bar.show();
        ShadowLooper.idleMainLooper();
        String shown = bar.getText();
        assertTrue(shown, hotWords().contains(shown));
        assertEquals(67240565, process.event("ter_locker_search_bar").getInt("event_id"));

        bar.findViewById(R.id.locker_search_imv).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockerWebViewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(SearchLockerUtils.createBrowserUrl(activity, shown), result.getStringExtra(LockerWebViewActivity.EXTRA_URL));
        assertTrue(result.getStringExtra(LockerWebViewActivity.EXTRA_URL).startsWith("https://duckduckgo.com/?q="));
        assertEquals("ter_locker_search_button", process.events.get(process.events.size() - 1).getString("name_s"));
    }

    @Test
    public void tappingTheBarHandsOverToTheLocker() {
        final List<View> taps = new ArrayList<>();
        bar.setOnSearchBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add(v);
            }
        });
        bar.findViewById(R.id.locker_search_status_tv).performClick();
        assertEquals(1, taps.size());
        assertEquals(67262581, process.event("ter_locker_search_bar").getInt("event_id"));
    }
}
