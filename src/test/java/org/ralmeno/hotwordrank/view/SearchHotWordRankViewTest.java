package org.ralmeno.hotwordrank.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.callback.StatsReporter;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

@RunWith(RobolectricTestRunner.class)
public class SearchHotWordRankViewTest {

    private final List<Bundle> reports = new ArrayList<>();
    private final List<TopRankDetail> clicked = new ArrayList<>();
    private SearchHotWordRankView rankView;

    private static final TopRankDetail STORM = new TopRankDetail(101, "storm warning", "hot", null);
    private static final TopRankDetail CUP = new TopRankDetail(102, "cup final", "new", null);
    private static final TopRankDetail ALBUM = new TopRankDetail(201, "new album", "recommend", null);

    @Before
    public void setUp() {
        // the reporter the locker's search overlay installs
        RankConfig.ConfigBuilder.createInstance();
        RankConfig.ConfigBuilder.instance.reporter = new StatsReporter() {
            @Override
            public void report(Bundle bundle) {
                reports.add(bundle);
            }
        };
        RankConfig.instance = new RankConfig(RankConfig.ConfigBuilder.instance, (byte) 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rankView = new SearchHotWordRankView(activity);
        rankView.setOrientation(SearchHotWordRankView.VERTICAL);
        rankView.setHotWordRankCallback(new RankCallback() {
            @Override
            public void onDetailClicked(TopRankDetail detail) {
                clicked.add(detail);
            }

            @Override
            public void onListScrolled() {
            }
        });
        activity.setContentView(rankView);
        rankView.setHotWordRankData(Arrays.asList(
                new TopRankCategory("news", "News", Arrays.asList(STORM, CUP)),
                new TopRankCategory("music", "Music", Arrays.asList(ALBUM))));
        layout();
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
        rankView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rankView.layout(0, 0, 1080, 1600);
    }

    private RecyclerView tabs() {
        return (RecyclerView) rankView.findViewById(R.id.search_rank_tab_recycler);
    }

    private RecyclerView page(int index) {
        NestedViewPager pager = (NestedViewPager) rankView.findViewById(R.id.search_rank_viewpager);
        return (RecyclerView) pager.getChildAt(index).findViewById(R.id.search_rank_recycler);
    }

    @Test
    public void showsACategoryTabPerCategoryAndRanksItsWords() {
        assertEquals(2, tabs().getAdapter().getItemCount());
        assertEquals("News", ((TextView) tabs().getChildAt(0).findViewById(R.id.search_rank_tab_title)).getText().toString());
        RecyclerView news = page(0);
        assertEquals(2, news.getAdapter().getItemCount());
        View second = news.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.ordinal_view)).getText().toString());
        assertEquals("cup final", ((TextView) second.findViewById(R.id.title_view)).getText().toString());
    }

    @Test
    public void clickingAWordSearchesItAndReportsItsRankAndTag() {
        page(0).getChildAt(0).performClick();
        assertEquals(Arrays.asList(STORM), clicked);
        Bundle report = reports.get(reports.size() - 1);
        assertEquals("ter_ranking_item", report.getString("name_s"));
        assertEquals("ter_news", report.getString("category_s"));
        assertEquals("hot", report.getString("flag_s"));
        assertEquals("1", report.getString("position_s"));
        assertEquals("text", report.getString("style_s"));
        assertEquals("ter_locker", report.getString("from_source_s"));
    }

    @Test
    public void clickingATabTurnsToItsPageAndReportsTheCategory() {
        tabs().getChildAt(1).performClick();
        NestedViewPager pager = (NestedViewPager) rankView.findViewById(R.id.search_rank_viewpager);
        assertEquals(1, pager.getCurrentItem());
        Bundle report = reports.get(reports.size() - 1);
        assertEquals("ter_search_ranking_tab", report.getString("name_s"));
        assertEquals("ter_music", report.getString("category_s"));
        layout();
        View tab = tabs().getChildAt(1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.search_rank_tab_bottom_line).getVisibility());
        assertSame(ALBUM.getText(), ((TextView) page(1).getChildAt(0).findViewById(R.id.title_view)).getText().toString());
    }
}
