/*
 * Shows the home page as a RecyclerView of four fixed rows: top title, search bar, big ad and top
 * sites, in that order. Each row's view is built once in the constructor. HomeViewBean entries in
 * viewBeans carry only a row type, which getItemViewType reports and onCreateViewHolder maps back
 * to the matching prebuilt view. Nothing is bound per position, so rows show whatever state their
 * views already hold. The getters let the host reach those views to wire them up.
 */
package org.solrirel.litebrowser.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.ad.HomeBigAdView;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.homepage.views.HomeTopView;
import org.solrirel.widgets.HomeSearchBar;

public class HomeRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These are fixed instances, and HomeViewBean does not override equals, so contains in
     * refreshAdapterHeadlist matches these exact objects.
     */
    private HomeViewBean topTitleBean = new HomeViewBean(HomeViewBean.TYPE_TOP_TITLE_VIEW);
    private HomeViewBean searchBarBean = new HomeViewBean(HomeViewBean.TYPE_SEARCH_BAR);
    private HomeViewBean bigAdBean = new HomeViewBean(HomeViewBean.TYPE_BIG_AD_VIEW);
    private HomeViewBean topSitesBean = new HomeViewBean(HomeViewBean.TYPE_TOP_SITE_VIEW);
    private List<HomeViewBean> viewBeans;
    private Context context;
    private HomeTopSitesView topSitesView;
    private HomeTopView topView;
    private HomeSearchBar searchBar;
    private HomeBigAdView bigAdView;


    /**
     * The views are created before refreshAdapterHeadlist, so they exist by the time the list asks
     * for holders. homeViewCallback goes only to the search bar.
     */
    public HomeRecycleViewAdapter(Context context, IHomeViewCallback homeViewCallback) {
        viewBeans = new ArrayList<>();
        this.context = context;
        topView = new HomeTopView(context);
        topSitesView = new HomeTopSitesView(context);
        searchBar = new HomeSearchBar(context, homeViewCallback);
        bigAdView = new HomeBigAdView(context);
        refreshAdapterHeadlist();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerView = null;

        // Each type maps to its single prebuilt view; an unknown type, or a view that is null,
        // yields a null holder.
        switch (viewType){
            case HomeViewBean.TYPE_TOP_TITLE_VIEW:
                if(topView != null){
                    recyclerView = new TopViewHolder(topView);
                }
                break;
            case HomeViewBean.TYPE_SEARCH_BAR:
                if(searchBar != null){
                    recyclerView = new SearchBarViewHolder(searchBar);
                }
                break;
            case HomeViewBean.TYPE_BIG_AD_VIEW:
                if(bigAdView != null){
                    recyclerView = new BigAdViewHolder(bigAdView);
                }
                break;
            case HomeViewBean.TYPE_TOP_SITE_VIEW:
                if(topSitesView != null){
                    recyclerView = new TopSitesViewHolder(topSitesView);
                }
                break;
            default:
                recyclerView = null;
                break;
        }

        return recyclerView;
    }

    /**
     * Nothing is bound here, because row content lives in the prebuilt views that the host reaches
     * through the getters.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return viewBeans == null ? 0 : viewBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or a null entry reports 0, which is TYPE_LANG_CHANNEL_USE, a
        // type onCreateViewHolder maps to null.
        if (viewBeans != null && viewBeans.size() > position && viewBeans.get(position) != null) {
            return viewBeans.get(position).mType;
        } else {
            return 0;
        }
    }


    /**
     * Appends any missing row in fixed order and notifies the list only if something was added, so
     * repeat calls change nothing. On the constructor's first call the list is empty, so all four
     * beans are added and one notify follows.
     */
    public void refreshAdapterHeadlist() {
        boolean needUpdate = false;
        if (viewBeans != null) {
            if (!viewBeans.contains(topTitleBean)) {
                // Adding at size appends, which keeps the rows in the order checked here.
                viewBeans.add(viewBeans.size(), topTitleBean);
                needUpdate = true;
            }
            if (!viewBeans.contains(searchBarBean)) {
                viewBeans.add(viewBeans.size(), searchBarBean);
                needUpdate = true;
            }

            if (!viewBeans.contains(bigAdBean)) {
                viewBeans.add(viewBeans.size(), bigAdBean);
                needUpdate = true;
            }

            if (!viewBeans.contains(topSitesBean)) {
                viewBeans.add(viewBeans.size(), topSitesBean);
                needUpdate = true;
            }
        }
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    public HomeTopView getHomeTopView() {
        return topView;
    }


    final class TopViewHolder extends RecyclerView.ViewHolder {

        public TopViewHolder(View itemView) {
            super(itemView);
        }
    }
    final class SearchBarViewHolder extends RecyclerView.ViewHolder {

        public SearchBarViewHolder(View itemView) {
            super(itemView);
        }
    }
    final class BigAdViewHolder extends RecyclerView.ViewHolder {

        public BigAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class TopSitesViewHolder extends RecyclerView.ViewHolder {

        public TopSitesViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HomeSearchBar getHomeSearchBar(){
        return searchBar;
    }
    public HomeBigAdView getHomeBigAdView(){
        return bigAdView;
    }
    public HomeTopSitesView getHomeTopSiteView(){
        return topSitesView;
    }

}
