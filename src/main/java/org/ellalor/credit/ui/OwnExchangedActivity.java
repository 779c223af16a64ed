/*
 * Lists the user's exchanged orders in a pull-to-refresh list that loads more as it scrolls.
 * initViews configures the PullRecyclerLayout with a parser, the order URL, basic request
 * parameters, HTTP method 17 and last-id appending. It then attaches a CreditHistoryAdapter, an
 * empty-state layout with its own click listener and a divider. Item clicks, empty-view clicks and
 * the back button are handled by separate listener classes that each receive this activity. onLoad
 * shows the content views, and a resume that follows a pause hides them again.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.adapter.CreditHistoryAdapter;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.CreditListParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.widget.DividerItemDecoration;
import org.ellalor.credit.widget.LoadMoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

public class OwnExchangedActivity extends BaseCreditActivity {

    Titlebar titlebar;
    PullRecyclerLayout<List<CreditExchangeModel>> recyclerLayout;
    CreditHistoryAdapter<CreditExchangeModel> adapter;
    /**
     * Starts false, so the first resume after creation skips hideContentViews. Only a resume that
     * comes after onPause takes that branch.
     */
    private boolean paused;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_own_exchanged);
        // Logs event 10 each time the activity is created.
        UIController.getInstance().getLogWatcher().log(10);
    }

    @Override
    public void initViews() {
        super.initViews();
        titlebar = (Titlebar) Utils.findView(this, R.id.credit_title_bar);
        // A raw cast, so the List<CreditExchangeModel> type argument of the field is unchecked.
        recyclerLayout = (PullRecyclerLayout) Utils.findView(this, R.id.credit_page_layout);

        LoadMoreRecyclerView recyclerView = recyclerLayout.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The layout manager must be set on the inner recycler view before the adapter and
        // decorations are attached below.
        recyclerView.setLayoutManager(layoutManager);

        recyclerLayout.setNetDataParser(new CreditListParser<CreditExchangeModel>(this, 3));
        recyclerLayout.setUrl(NetParamsProvider.Url.SHOP_ORDER(this));
        recyclerLayout.setRequestParams(CreditUtils.getRequestString(NetParamsProvider.Request.buildBasicParams(this)));
        recyclerLayout.setHttpMethod(17);
        recyclerLayout.setAppendLastId(true);

        // Each order row is inflated from cd_item_order.
        adapter = new CreditHistoryAdapter<>(this, recyclerView, R.layout.cd_item_order);
        recyclerLayout.setAdapter(adapter);

        recyclerLayout.setEmptyLayoutResource(R.layout.widget_credit_exchanged_empty);
        // Used when the list has no orders; the listener gets this activity to act on the click.
        recyclerLayout.setEmptyViewClickListener(new OwnExchangedOperateListener(this));

        final DividerItemDecoration divider = new DividerItemDecoration(this);
        // The divider thickness comes from a dimension resource and its color matches the credit
        // line color.
        divider.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.credit_line_height));
        divider.setFooterCount(1);
        divider.setColor(getResources().getColor(R.color.credit_line_color));
        // Added once per initViews call; calling initViews again would stack a second divider.
        recyclerView.addItemDecoration(divider);

        adapter.setItemClickListener(new OwnExchangedItemClickListener(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        recyclerLayout.showContentViews();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new OwnExchangedCloseListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag first, so each pause leads to exactly one hideContentViews call on the
        // next resume.
        if (paused) {
            paused = false;
            recyclerLayout.hideContentViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
