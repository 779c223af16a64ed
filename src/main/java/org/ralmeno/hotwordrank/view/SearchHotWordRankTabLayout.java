/*
 * Shows the category names as a horizontal row of tabs backed by a TabAdapter. initViews inflates
 * the layout and creates the adapter, so all three constructors leave the adapter and list ready.
 * updateTabs rebuilds the tab items from the categories, marks one of them selected and scrolls
 * toward it.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.TabAdapter;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.ralmeno.hotwordrank.model.TabItem;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;

public class SearchHotWordRankTabLayout extends FrameLayout
{
  TabAdapter adapter;
  private RecyclerView recyclerView;
  /**
   * The same list object is cleared and refilled on each update, and the adapter holds that same
   * reference.
   */
  private List<TabItem> tabItems = new ArrayList();
  
  /**
   * The adapter always exists after construction, so the callback is passed on directly.
   */
  public void setCallback(TabSelectCallback cb) {
    if (adapter != null) {
      adapter.callback = cb;
    }
  }
  
  /**
   * A null list leaves the current tabs unchanged.
   */
  public final void updateTabs(List<TopRankCategory> categories, int position) {
    if (categories != null)
    {
      tabItems.clear();
      int i = 0;
      while (i < categories.size())
      {
        TopRankCategory category = categories.get(i);
        // Null categories are skipped, but i still counts the original list. With [A, null, C] and
        // position 2, the items are [A, C] with C selected at item index 1. The scroll below still
        // targets position 2.
        if (category != null)
        {
          TabItem tabItem = new TabItem();
          tabItem.title = category.getName();
          if (i == position) {
            tabItem.selected = true;
          } else {
            tabItem.selected = false;
          }
          tabItems.add(tabItem);
        }
        i += 1;
      }

      // Assigning the shared list and notifying makes the adapter rebind every tab with the new
      // selection.
      adapter.items = tabItems;
      adapter.notifyDataSetChanged();
      // Brings the selected tab into view. The position is used as given.
      recyclerView.smoothScrollToPosition(position);
    }
  }
  
  public SearchHotWordRankTabLayout(@NonNull Context context)
  {
    super(context);
    initViews();
  }
  
  public SearchHotWordRankTabLayout(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }
  
  public SearchHotWordRankTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }
  
  /**
   * Layout inflation must come first so that the recycler can be found. The adapter is created
   * here, before any setCallback call can reach it.
   */
  private void initViews()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_tab, this);
    recyclerView = ((RecyclerView)findViewById(R.id.search_rank_tab_recycler));
    adapter = new TabAdapter(getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
  }
}
