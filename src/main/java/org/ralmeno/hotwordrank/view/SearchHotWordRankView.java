/*
 * A composite rank widget: a row of category tabs above a pager with one RankDetailView page per
 * category. XML attributes set the tab, line, divider and text colors, the number background and
 * whether the pager is measured per page. These must be read in initView before they are applied
 * to the tab adapter and the line. setHotWordRankData builds the pages, resets the pager and tabs
 * to the first category, and stores the list that later tab and page events look up. Tab clicks
 * and page swipes both keep the tab selection and the pager in step, and tab clicks also send a
 * statistics event through RankConfig.
 */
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

public class SearchHotWordRankView extends LinearLayout
        implements TabSelectCallback {
    private View tabLine;
    private NestedViewPager viewPager;
    private SearchHotWordRankTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private List<TopRankCategory> categories = new ArrayList();
    /**
     * Read only when pages are built, so it must be set before setHotWordRankData to affect the
     * lists.
     */
    private boolean nestedScrollView = false;
    private RankCallback callback;
    private int normalTabColor = Integer.MAX_VALUE;
    private int selectedTabColor = -1;
    private int tabLineColor = 436207615;
    private int dividerColor = 436207615;
    private int rankTextColor = -1;
    /**
     * When true, the pager records each page and sets its own height whenever a page is selected.
     */
    private boolean needMeasure = false;
    private int normalNumBackground = R.drawable.shape_search_hot_board_circle;

    /**
     * The list is stored before the checks, so a null list is still kept and later tab clicks skip
     * their work.
     */
    public void setHotWordRankData(List<TopRankCategory> categoryList) {
        categories = categoryList;
        if ((pagerAdapter != null) && (categories != null)) {
            List<RankDetailView> pages = new ArrayList<>();
            int i = 0;
            while (i < categories.size()) {
                // Each page gets the callback and nested flag current at this moment. Setting them
                // after the data has no effect on existing pages.
                RankDetailView page = RankDetailView.create(getContext(), categories.get(i), callback, nestedScrollView);
                // Style values are copied into each page's adapter after create has already
                // refreshed it. Rows bound later pick up the values.
                if (page.adapter != null) {
                    DetailAdapter adapter = page.adapter;
                    adapter.dividerColor = dividerColor;
                    adapter.rankTextColor = rankTextColor;
                    adapter.normalNumBackground = normalNumBackground;
                }
                page.setCallback(callback);
                pages.add(page);
                // Pages are recorded by index only in measuring mode, for the height logic in
                // onPageSelected.
                if (viewPager.needMeasure) {
                    viewPager.pageViews.put(i, page);
                }
                i += 1;
            }
            // The pager adapter gets a new list, so the old pages are dropped on refresh.
            pagerAdapter.views = pages;
            pagerAdapter.notifyDataSetChanged();
            // A refresh always returns to the first category. The tabs are reset to 0 to match.
            if ((pages.size() > 0) && (viewPager != null)) {
                viewPager.setCurrentItem(0);
            }
            if (tabLayout != null) {
                tabLayout.updateTabs(categories, 0);
            }
        }
    }

    /**
     * setCustomStyle must run before the colors and needMeasure are applied below, or the defaults
     * would be used instead of the XML values.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_view, this);
        setCustomStyle(attrs);
        tabLine = findViewById(R.id.search_rank_tab_line);
        viewPager = ((NestedViewPager) findViewById(R.id.search_rank_viewpager));
        viewPager.setNeedMeasure(needMeasure);
        tabLayout = ((SearchHotWordRankTabLayout) findViewById(R.id.search_rank_tab_layout));
        pagerAdapter = new TabPagerAdapter(getContext());
        tabLine.setBackgroundColor(tabLineColor);
        // Tab colors go into the adapter directly. Only tabs bound after this point use them.
        TabAdapter tabAdapter = tabLayout.adapter;
        if (tabAdapter != null) {
            tabAdapter.normalColor = normalTabColor;
            tabAdapter.selectedColor = selectedTabColor;
        }
        // Tab clicks come back to onTabSelected on this view.
        tabLayout.setCallback(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fires for swipes and for setCurrentItem calls that change the page, so the tab
            // highlight follows either source.
            public final void onPageSelected(int position) {
                if (tabLayout != null) {
                    tabLayout.updateTabs(categories, position);
                }
                NestedViewPager pager = viewPager;
                // Height is adjusted only in measuring mode, and only when a page has been
                // recorded at this index.
                if (pager.needMeasure) {
                    pager.currentPosition = position;
                    // resize the pager to the stored page height
                    if (pager.pageViews.size() > position) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
                        // The cast assumes the pager sits in a LinearLayout. If it has no params
                        // yet, new full-width params using the stored height are created.
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pager.pageHeight);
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
            String categoryId = "";
            // An out-of-range position or a null category leaves the id empty, so the event
            // category is just "ter_".
            if (categories.size() > position && categories.get(position) != null) {
                categoryId = categories.get(position).getId();
            }
            String name = "ter_" + categoryId;
            // Events are sent only when a reporter is configured. Without one, the click only
            // switches the tab.
            String sourceFrom = RankConfig.fromSource;
            if (RankConfig.reporter != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "ter_search_ranking_tab");
                bundle.putString("category_s", name);
                bundle.putString("from_source_s", sourceFrom);
                RankConfig.reporter.report(bundle);
            }
        }
    }

    public SearchHotWordRankView(Context context) {
        super(context);
        initView(null);
    }

    public SearchHotWordRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SearchHotWordRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Null attrs, as in the one-argument constructor, keep the field defaults. The defaults passed
     * here match those fields, so missing attributes behave the same way.
     */
    private void setCustomStyle(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RankView);
        normalTabColor = array.getColor(R.styleable.RankView_tab_normal_color, Integer.MAX_VALUE);
        selectedTabColor = array.getColor(R.styleable.RankView_tab_selected_color, -1);
        tabLineColor = array.getColor(R.styleable.RankView_tab_bottom_line_color, 436207615);
        rankTextColor = array.getColor(R.styleable.RankView_rank_text_color, -1);
        dividerColor = array.getColor(R.styleable.RankView_rank_divider_color, 436207615);
        needMeasure = array.getBoolean(R.styleable.RankView_rank_need_measure, false);
        normalNumBackground = array.getResourceId(R.styleable.RankView_rank_normal_num_bg, R.drawable.shape_search_hot_board_circle);
        // Recycling the TypedArray returns it for reuse, so it must not be read after this.
        array.recycle();
    }

    /**
     * Hiding uses GONE, so the view takes no layout space while hidden.
     */
    public final void setRankVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Only pages built by a later setHotWordRankData receive this callback.
     */
    public void setHotWordRankCallback(RankCallback rankCallback) {
        callback = rankCallback;
    }

    /**
     * Like the callback, this flag only reaches pages built after it is set.
     */
    public void setIsNestedScrollView(boolean isNestedScrollView) {
        nestedScrollView = isNestedScrollView;
    }
}
