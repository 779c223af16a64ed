package org.solrirel.litebrowser.xal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.R;
import org.solrirel.init.SafeBrowserInitConfig;
import org.solrirel.init.SafeBrowserUtils;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHooksTest {

    @Test
    public void theHostHearsTheBrowsersEvents() {
        final List<Bundle> events = new ArrayList<>();
        final List<Integer> logs = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // as the app's start configures the safe browser
        SafeBrowserInitConfig.Builder.newInstance()
                .initPackageName(context.getPackageName())
                .initStatisticsLogger(new ISearchLogger() {
                    @Override
                    public void logEvent(Context context, int eventId, int value) {
                    }

                    @Override
                    public void logEventXal(int eventId, Bundle values) {
                        values.putInt("event_id", eventId);
                        events.add(values);
                    }

                    @Override
                    public void setStateXal(String platform, String appid, String key, Bundle defaultValue) {
                    }
                })
                .build(context);
        SafeBrowserUtils.initLoger(100, (ctx, selectId, type) -> logs.add(selectId));

        LiteBrowserActivity activity = LiteBrowserActivityTest.open(
                new Intent().putExtra("isFromShortCut", "short_cut_safe_browsing")).get();
        assertTrue(logs.contains(101));
        assertTrue(logs.contains(106));
        assertEquals("ter_onstart", events.get(0).getString("name_s"));
        assertEquals("ter_shortcut", events.get(0).getString("from_source_s"));

        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.setText("news");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Bundle search = events.get(events.size() - 1);
        assertEquals(67262837, search.getInt("event_id"));
        assertEquals("news", search.getString("query_s"));
        LiteBrowserActivityTest.finishDataWork();
    }
}
