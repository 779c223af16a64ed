/*
 * Shows the store's goods in a two-column grid with a blank 46dp header and the user's current
 * score in the title bar. initViews configures the PullRecyclerLayout with a parser, the shop list
 * URL, shop list parameters, HTTP method 17 and last-id appending. It then gives the adapter a
 * header whose column span is set by StoreListSpanSizeLookup. The score text is filled from
 * CreditScoreFactory in onLoad and again in onRestart. A CreditDynamicReceiver bound to this
 * activity is registered in onCreate and unregistered in onDestroy.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.adapter.GoodsListAdapter;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.GoodListParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.widget.LoadMoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

public class StoreListActivity extends BaseCreditActivity {

    Titlebar titlebar;
    PullRecyclerLayout<List<GoodsModel>> listLayout;
    GoodsListAdapter adapter;
    TextView pointText;
    private int spaceHeight;
    /**
     * Created once with the activity, so the same instance is passed to both registerInternal and
     * unRegisterInternal.
     */
    CreditDynamicReceiver creditReceiver = new StoreListScoreReceiver(this);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_store_list);
        // Registration is paired with the unRegisterInternal call in onDestroy.
        CreditDynamicReceiver.registerInternal(this, creditReceiver);
    }

    @Override
    public void initViews() {
        super.initViews();
        titlebar = (Titlebar) Utils.findView(this, R.id.credit_title_bar);
        listLayout = (PullRecyclerLayout) Utils.findView(this, R.id.credit_page_layout);
        pointText = (TextView) Utils.findView(this, R.id.titlebar_point_tv);

        LoadMoreRecyclerView recyclerView = listLayout.getRecyclerView();
        // Two columns; the header's span is handled by the span size lookup set below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        listLayout.setNetDataParser(new GoodListParser(this));
        listLayout.setUrl(NetParamsProvider.Url.SHOP_LIST(this));
        listLayout.setRequestParams(CreditUtils.getRequestString(NetParamsProvider.Request.buildShopList(this)));
        listLayout.setHttpMethod(17);
        listLayout.setAppendLastId(true);

        adapter = new GoodsListAdapter(this, recyclerView);

        // A fixed 46dp converted to pixels, so a density of 2.0 gives 92px of blank space above
        // the first row of goods.
        spaceHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                46, getResources().getDisplayMetrics());
        Space headerView = new Space(this);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight));
        adapter.setHeaderView(headerView);
        // set the param span of headview.
        layoutManager.setSpanSizeLookup(new StoreListSpanSizeLookup(this));
        // Attached only after the header and span lookup are set on the adapter and layout
        // manager.
        listLayout.setAdapter(adapter);

    }


    @Override
    public void onLoad() {
        super.onLoad();
        listLayout.showContentViews();
        // Shows whatever score CreditScoreFactory currently holds for this context, as a plain
        // decimal string.
        pointText.setText(String.valueOf(CreditScoreFactory.getScore(this)));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new StoreListCloseListener(this));
        titlebar.getRightView().setOnClickListener(new StoreListCreditCenterListener(this));
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the score whenever the activity comes back from being stopped, for example
        // after returning from another page.
        pointText.setText(String.valueOf(CreditScoreFactory.getScore(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CreditDynamicReceiver.unRegisterInternal(this, creditReceiver);
    }
}
