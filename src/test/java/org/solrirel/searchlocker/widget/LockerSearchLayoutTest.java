package org.solrirel.searchlocker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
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
import org.ralmeno.hotwordrank.view.SearchHotWordRankView;
import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.activity.LockerWebViewActivity;
import org.solrirel.searchlocker.utils.SearchLockerUtils;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

@RunWith(RobolectricTestRunner.class)
public class LockerSearchLayoutTest {

    private SuggestionServer suggestions;
    private LockerSearchProcess process;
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

    @Test
    public void opensOnTheRankBoardWhoseWordsSearchAndTheHintIsSearchedByTheKeyboard() throws Exception {
        process = LockerSearchProcess.refreshedBefore(activity);
        newLayout();
        layout.show("weather");
        SearchHotWordRankView rankView = (SearchHotWordRankView) layout.findViewById(R.id.locker_search_edit_rank_view);
        assertEquals(View.VISIBLE, rankView.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.locker_search_edit_hot_word_view).getVisibility());
        assertEquals("ter_search_ranking_ui", process.event("ter_search_ranking_ui").getString("name_s"));

        List<TopRankCategory> board = SearchProtocolManager.getInstance(activity).getTopRankCategoryList("locker");
        TopRankDetail top = board.get(0).getDetailList().get(0);
        rankView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rankView.layout(0, 0, 1080, 1600);
        RecyclerView page = (RecyclerView) rankView.findViewById(org.ralmeno.hotwordrank.R.id.search_rank_recycler);
        page.getChildAt(0).performClick();
        assertEquals(top.getText(), searched.get(0));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchLockerUtils.createBrowserUrl(activity, top.getText()), result.getStringExtra(LockerWebViewActivity.EXTRA_URL));

        EditText edit = (EditText) layout.findViewById(R.id.locker_search_edit_edit_text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("weather", searched.get(1));
        assertEquals(SearchLockerUtils.createBrowserUrl(activity, "weather"),
                shadowOf(activity).getNextStartedActivity().getStringExtra(LockerWebViewActivity.EXTRA_URL));
    }

    @Test
    public void withoutRankDataTheHotWordsShowAndOneIsSearched() throws Exception {
        LockerSearchProcess.write(activity, "s_l_global.prop", "search_show_hotword_rank=0\n");
        process = LockerSearchProcess.refreshedBefore(activity);
        newLayout();
        View rankView = layout.findViewById(R.id.locker_search_edit_rank_view);
        layout.show("weather");
        View hotWords = layout.findViewById(R.id.locker_search_edit_hot_word_view);
        assertEquals(View.VISIBLE, hotWords.getVisibility());
        assertEquals(View.GONE, rankView.getVisibility());
        RecyclerView list = (RecyclerView) hotWords.findViewById(R.id.locker_hot_word_recycler_view);
        hotWords.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        hotWords.layout(0, 0, 1080, 1600);
        TextView word = (TextView) list.getChildAt(0).findViewById(R.id.locker_hot_word_tv);
        list.getChildAt(0).findViewById(R.id.locker_hot_word_item).performClick();
        assertEquals(word.getText().toString(), searched.get(0));
        assertEquals("ter_popular_searches", process.event("ter_popular_searches").getString("name_s"));
    }
}
