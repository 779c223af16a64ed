/*
 * Paged credit history list that shows the list only to a logged-in account and a login prompt
 * otherwise. The base list fragment loads data through the set* hooks here: the credit history URL
 * with basic request parameters, a CreditListParser, a linear layout and one of two adapters
 * chosen from the fragment arguments. onLoad and refresh both re-read the login state, swap
 * visibility between the swipe-refresh list and the login layout, and call the base loading only
 * when logged in.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.credit.adapter.CreditHistoryAdapter;
import org.ellalor.credit.adapter.LoadMoreAdapter;
import org.ellalor.credit.adapter.ProductHistoryAdapter;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.net.CreditListParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.widget.DividerItemDecoration;

/**
 * 积分历史
 */
public class CreditHistoryFragment extends BaseListFragment<List<CreditHistoryModel>> {

    /**
     * Flag 是否是使用卡片样式
     */
    private boolean useCardAdapter = true;
    private View loginLayout;
    private View loginTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The single_product argument picks the adapter: true keeps the card adapter and false
            // switches setAdapter to ProductHistoryAdapter. With no arguments bundle, or with the
            // key absent, the default true stays.
            useCardAdapter = getArguments().getBoolean("single_product", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fag_credit_history_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginLayout = Utils.findView(view, R.id.credit_un_login_layout);
        loginTv = Utils.findView(view, R.id.credit_login_tv);
        // Uses the login state held when the view is built: a logged-in user gets the divider
        // decoration, and otherwise only the login prompt's click listener is attached.
        if (isLogined) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext);
            itemDecoration.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.credit_line_height));
            itemDecoration.setColor(getResources().getColor(R.color.credit_line_color));
            itemDecoration.setFooterCount(1);
            recyclerview.addItemDecoration(itemDecoration);
        } else {
            loginTv.setOnClickListener(new CreditHistoryLoginClickListener(this));
        }
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected INetParser setNetDataParser() {
        return new CreditListParser<CreditHistoryModel>(mContext, 2);
    }

    @Override
    protected String setUrl() {
        return NetParamsProvider.Url.CREDIT_HISTORY(mContext);
    }

    @Override
    protected String setRequestParams() {
        return CreditUtils.getRequestString(NetParamsProvider.Request.buildBasicParams(mContext));
    }

    @Override
    protected LoadMoreAdapter setAdapter() {
        return useCardAdapter ? new CreditHistoryAdapter<CreditHistoryModel>(mContext, recyclerview, true)
                : new ProductHistoryAdapter(mContext, recyclerview, true);
    }

    @Override
    public void onLoad() {

        // Marks the fragment as loaded so that later refresh calls are acted on. Login state is
        // then re-read because the user may have logged in through the prompt since the view was
        // created.
        loaded = true;
        isLogined = EllalorAccountManager.isLogined(mContext);
        if (isLogined) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // The network request starts only on this branch; a logged-out user sees the login
            // layout and no request is made.
            super.onLoad();
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        // Before the first onLoad, loaded is false and refresh does nothing at all: no request and
        // no visibility change.
        if (loaded) {
            isLogined = EllalorAccountManager.isLogined(mContext);
            if (isLogined) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                super.refresh();
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }


}
