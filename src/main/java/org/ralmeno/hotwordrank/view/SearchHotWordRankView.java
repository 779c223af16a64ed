package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.DetailAdapter;
import org.ralmeno.hotwordrank.adapter.TabAdapter;
import org.ralmeno.hotwordrank.adapter.TabPagerAdapter;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;

/**
 * A tab strip above a pager of ranking lists. A tab click moves the pager, a page change moves the
 * highlight, and only tab clicks report stats.
 */
public class SearchHotWordRankView extends LinearLayout
        implements TabSelectCallback {
    private View tabLine;
    private NestedViewPager viewPager;
    private SearchHotWordRankTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private List<TopRankCategory> categories = new ArrayList();
    private boolean nestedScrollView = false;
    private RankCallback callback;
    private int normalTabColor = Integer.MAX_VALUE;
    private int selectedTabColor = -1;
    private int tabLineColor = 436207615;
    private int dividerColor = 436207615;
    private int rankTextColor = -1;
    private boolean needMeasure = false;
    private int normalNumBackground = R.drawable.shape_search_hot_board_circle;

    /**
     * Replaces every page with a new RankDetailView per category. The callback, the nested-scroll
     * flag and the style values are captured here, so set them before this call. A null list is
     * still stored, which later makes tab clicks skip the highlight update and the stats event.
     */
    public void setHotWordRankData(List<TopRankCategory> paramList) {
        categories = paramList;
        if ((pagerAdapter != null) && (categories != null)) {
            List<RankDetailView> localList = new ArrayList<>();
            int i = 0;
            while (i < categories.size()) {
                // Each category must be non-null, because create reads its detail list and id.
                RankDetailView localRankDetailView = RankDetailView.create(getContext(), (TopRankCategory) categories.get(i), callback, nestedScrollView);
                int j = dividerColor;
                int k = rankTextColor;
                int m = normalNumBackground;
                if (localRankDetailView.adapter != null) {
                    DetailAdapter adapter = localRankDetailView.adapter;
                    adapter.dividerColor = j;
                    adapter.rankTextColor = k;
                    adapter.normalNumBackground = m;
                }
                localRankDetailView.setCallback(callback);
                localList.add(localRankDetailView);
                // Pages are recorded by index for height measuring only when the pager was built
                // with needMeasure.
                if (viewPager.needMeasure) {
                    viewPager.pageViews.put(i, localRankDetailView);
                }
                i += 1;
            }
            pagerAdapter.views = localList;
            pagerAdapter.notifyDataSetChanged();
            // Every data reset returns to the first page and the first tab.
            if ((localList.size() > 0) && (viewPager != null)) {
                viewPager.setCurrentItem(0);
            }
            if (tabLayout != null) {
                tabLayout.updateTabs(categories, 0);
            }
        }
    }

    /**
     * setCustomStyle must run first because the tab colors, line color and needMeasure applied
     * below come from the parsed attributes.
     */
    private void initView(AttributeSet paramAttributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_view, this);
        setCustomStyle(paramAttributeSet);
        tabLine = findViewById(R.id.search_rank_tab_line);
        viewPager = ((NestedViewPager) findViewById(R.id.search_rank_viewpager));
        // This must be set before any data arrives, because setHotWordRankData checks it to decide
        // whether to record pages.
        viewPager.setNeedMeasure(needMeasure);
        tabLayout = ((SearchHotWordRankTabLayout) findViewById(R.id.search_rank_tab_layout));
        pagerAdapter = new TabPagerAdapter(getContext());
        tabLine.setBackgroundColor(tabLineColor);
        TabAdapter tabAdapter = tabLayout.adapter;
        if (tabAdapter != null) {
            tabAdapter.normalColor = normalTabColor;
            tabAdapter.selectedColor = selectedTabColor;
        }
        tabLayout.setCallback(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int paramInt) {
            }

            public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
            }

            // Runs for swipes and for setCurrentItem calls that change the page, so the tab
            // highlight follows the page being shown.
            public final void onPageSelected(int nestedViewPager) {
                if (tabLayout != null) {
                    tabLayout.updateTabs(categories, nestedViewPager);
                }
                NestedViewPager pager = viewPager;
                if (pager.needMeasure) {
                    pager.currentPosition = nestedViewPager;
                    // resize the pager to the stored page height
                    if (pager.pageViews.size() > nestedViewPager) {
                        // The cast requires the pager's params to be LinearLayout.LayoutParams. In
                        // the fallback, -1 is MATCH_PARENT width.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(-1, pager.pageHeight);
                        } else {
                            layoutParams.height = pager.pageHeight;
                        }
                        pager.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    @Override
    public final void onTabSelected(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        if (categories != null) {
            tabLayout.updateTabs(categories, position);
            String s = "";
            // An out-of-range position or a null category reports a category of just "ter_".
            if (categories.size() > position && (TopRankCategory) categories.get(position) != null) {
                s = ((TopRankCategory) categories.get(position)).getId();
            }
            String name = "ter_" + s;
            String str = RankConfig.fromSource;
            if (RankConfig.reporter != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "ter_search_ranking_tab");
                bundle.putString("category_s", name);
                bundle.putString("from_source_s", str);
                RankConfig.reporter.report(bundle);
            }
        }
    }

    public SearchHotWordRankView(Context paramContext) {
        super(paramContext);
        initView(null);
    }

    public SearchHotWordRankView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramAttributeSet);
    }

    public SearchHotWordRankView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramAttributeSet);
    }

    /**
     * Without attributes the field initializers stay in effect. The defaults below equal those
     * initializers, so XML without these attributes behaves the same as construction from code.
     */
    private void setCustomStyle(AttributeSet paramAttributeSet) {
        if (paramAttributeSet == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(paramAttributeSet, R.styleable.RankView);
        normalTabColor = array.getColor(R.styleable.RankView_tab_normal_color, Integer.MAX_VALUE);
        selectedTabColor = array.getColor(R.styleable.RankView_tab_selected_color, -1);
        tabLineColor = array.getColor(R.styleable.RankView_tab_bottom_line_color, 436207615);
        rankTextColor = array.getColor(R.styleable.RankView_rank_text_color, -1);
        dividerColor = array.getColor(R.styleable.RankView_rank_divider_color, 436207615);
        needMeasure = array.getBoolean(R.styleable.RankView_rank_need_measure, false);
        normalNumBackground = array.getResourceId(R.styleable.RankView_rank_normal_num_bg, R.drawable.shape_search_hot_board_circle);
        array.recycle();
    }

    public final void setRankVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            // GONE, so the hidden view also gives up its layout space.
            setVisibility(View.GONE);
        }
    }

    public void setHotWordRankCallback(RankCallback paramRankCallback) {
        callback = paramRankCallback;
    }

    /**
     * This affects only pages created by later setHotWordRankData calls.
     */
    public void setIsNestedScrollView(boolean paramBoolean) {
        nestedScrollView = paramBoolean;
    }
}
