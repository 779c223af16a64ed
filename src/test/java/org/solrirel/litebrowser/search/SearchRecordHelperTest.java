package org.solrirel.litebrowser.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.widgets.addressbar.AddressSuggestionItem;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordHelperTest {
    private ActivityController<LiteBrowserActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        LiteBrowserActivityTest.finishDataWork();
    }

    /** Words searched again are the newest search, so they come back first. */
    @Test
    public void wordsSearchedAgainComeBackFirst() throws Exception {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        for (String words : new String[]{"funny cats", "funny dogs", "funny cats"}) {
            LiteBrowserActivityTest.visit(activity, words);
            LiteBrowserActivityTest.finishDataWork();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.requestFocus();
        input.setText("fun");
        ListView suggestions = (ListView) activity.findViewById(R.id.suggestion_listview);
        LiteBrowserActivityTest.waitFor(() -> suggestions.getAdapter().getCount() > 1);
        assertEquals("funny cats", ((AddressSuggestionItem) suggestions.getAdapter().getItem(0)).title);
    }
}
