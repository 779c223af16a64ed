package org.solrirel.searchlocker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.superman.suggestion.server.SuggestionServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.searchlocker.LockerSearchProcess;
import org.solrirel.searchlocker.R;

@RunWith(RobolectricTestRunner.class)
public class LockerSearchLayoutTest {

    private SuggestionServer suggestions;
    private Activity activity;
    private LockerSearchLayout layout;
    private final List<String> searched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LockerSearchProcess.newProcess();
        suggestions = new SuggestionServer(0, new File(SuggestionServer.DATA_FILE));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockerSearchProcess.write(activity, "s_suggest.prop", "suggest_url=" + suggestions.url() + "\n");
    }

    private void newLayout() {
        layout = new LockerSearchLayout(activity);
        layout.setOnSearchListener(new LockerSearchLayout.OnSearchListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSearch(String keyword) {
                searched.add(keyword);
            }

            @Override
            public void onStartWebView(String url) {
            }
        });
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        suggestions.stop();
    }

    /** Runs the main looper until the view shows, the suggestions arriving from the server. */
    private static void waitUntilShown(View view) throws InterruptedException {
        for (int tries = 0; view.getVisibility() != View.VISIBLE; tries++) {
            assertTrue("nothing shown", tries < 500);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void typingShowsTheServersSuggestionsAndOneSearchesItsWords() throws Exception {
        newLayout();
        layout.show("weather");
        ((EditText) layout.findViewById(R.id.locker_search_edit_edit_text)).setText("wea");
        RecyclerView suggestView = (RecyclerView) layout.findViewById(R.id.locker_search_edit_suggest_view);
        waitUntilShown(suggestView);
        assertEquals(View.GONE, layout.findViewById(R.id.locker_search_cancel_text).getVisibility());
        assertEquals(3, suggestView.getAdapter().getItemCount());
        suggestView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        suggestView.layout(0, 0, 1080, 800);
        View first = suggestView.getChildAt(0);
        assertEquals("weather today", ((TextView) first.findViewById(R.id.locker_suggest_item_tv)).getText().toString());

        first.performClick();
        assertEquals("weather today", searched.get(0));
    }
}
