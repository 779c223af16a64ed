/*
 * Generic base for list pages shown in a pull-to-refresh layout. When the view is created it reads
 * the login state, finds the layout and its recycler view, and hands the layout what the subclass
 * hooks return: URL, parameters, parser, layout manager, HTTP method, strategies, load-more flag,
 * cache flag and adapter. The setters return the fragment so they can be chained after
 * construction.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;
import org.ellalor.credit.adapter.LoadMoreAdapter;
import org.ellalor.credit.widget.LoadMoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;

public abstract class BaseListFragment<T> extends CreditFragment {
    protected LoadMoreRecyclerView recyclerview;
    protected PullRecyclerLayout<T> swipeRefreshLayout;
    protected String pageTitle = "";
    protected int type = -1;
    private final static String KEY_PAGE_TITLE = "setPageTitle";
    protected boolean canRefresh = true;
    protected boolean isLogined;

    public BaseListFragment setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public BaseListFragment setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        fragManager = getChildFragmentManager();
        mContext = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        isLogined = EllalorAccountManager.isLogined(mContext);
        // The inflated layout must contain credit_page_layout; the raw cast means its item type is
        // not checked against T.
        swipeRefreshLayout = (PullRecyclerLayout) view.findViewById(R.id.credit_page_layout);
        // canRefresh is read only here, so canRefresh(false) has an effect only when it is called
        // before the view is created.
        swipeRefreshLayout.setSwipeEnabled(canRefresh);
        recyclerview = swipeRefreshLayout.getRecyclerView();
        initInterfaceParam();
    }

    protected abstract String setUrl();

    protected abstract String setRequestParams();

    protected abstract INetParser<T> setNetDataParser();

    protected abstract RecyclerView.LayoutManager setLayoutManager();

    /**
     * Runs once per onViewCreated, after recyclerview is set; the adapter is handed over last,
     * after the URL, parser and the other settings.
     */
    protected void initInterfaceParam() {
        recyclerview.setLayoutManager(setLayoutManager());
        swipeRefreshLayout.setNetDataParser(setNetDataParser());
        swipeRefreshLayout.setUrl(setUrl());
        swipeRefreshLayout.setRequestParams(setRequestParams());
        swipeRefreshLayout.setHttpMethod(setHttpMethod());
        swipeRefreshLayout.setNetStrategy(setNetStrategy());
        swipeRefreshLayout.setAppendLastId(enableLoadMore());
        swipeRefreshLayout.setCacheEnabled(enableCache());
        swipeRefreshLayout.setAdapter(setAdapter());
    }

    /**
     * Default value passed to the layout's setHttpMethod; subclasses override this to supply a
     * different one.
     */
    public int setHttpMethod() {
        return 17;
    }

    public INetStrategy[] setNetStrategy() {
        return null;
    }

    public boolean enableLoadMore() {
        return false;
    }

    public boolean enableCache() {
        return false;
    }

    protected abstract LoadMoreAdapter<T> setAdapter();

    @Override
    public void onLoad() {
        super.onLoad();
        // CreditFragment calls onLoad once per created view, on first visibility, and that is when
        // the content views appear.
        swipeRefreshLayout.showContentViews();
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Before onViewCreated the layout is null and nothing happens; the no-argument refresh passes
     * false, so it only hides the content views.
     */
    public void refresh(boolean showEmpty) {
        if (swipeRefreshLayout != null) {
            if (showEmpty) {
                swipeRefreshLayout.showEmptyView();
            }
            swipeRefreshLayout.hideContentViews();
        }
    }

    public int getType() {
        return type;
    }

    public BaseListFragment canRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        return this;
    }
}
