/*
 * Runs the VIP page, which behaves differently depending on the login state read in initIntent.
 * When logged in, onLoad looks up the membership text views and asks CreditController for VIP
 * info. showVipInfo fills in the duration, start date, deadline and notice, or falls back to the
 * goods list when there is no info. When logged out, it uses the goods from
 * GoodsModel.getVipGoods, or loads them through the controller when that returns null. showGoods
 * then shows the list with a fresh GoodsCardAdapter. buyGoods posts a purchase for the selected
 * card, and the buy-success and failure-tip dialogs are created once and reused.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.net.HeaderStrategy;
import org.uma.graphics.DialogUtils;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.credit.adapter.GoodsCardAdapter;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.GoodsBuyParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.widget.Titlebar;

public class VipListActivity extends BaseCreditActivity {

    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private TextView redeemText;
    View progressBar;
    private View resultLayout;
    View listLayout;
    TextView vipTimeText;
    TextView startTimeText;
    TextView deadlineText;
    TextView noticeText;
    CreditController controller;
    List<GoodsModel> vipGoods;
    int itemWidth;
    GoodsCardAdapter adapter;
    String pointsLabel;
    /**
     * Assigned in initIntent, so anything that reads it earlier sees the default false.
     */
    boolean isLogined;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_vip);
        // The event is logged only when an Alex log watcher is installed. The flag value is
        // whatever isLogined holds at this point.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_vip_page");
            bundle.putString("flag_s", isLogined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(67240565, bundle);
        }
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        controller = new CreditController(this);
        isLogined = EllalorAccountManager.isLogined(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        titlebar = (Titlebar) Utils.findView(this, R.id.credit_title_bar);
        recyclerView = (RecyclerView) Utils.findView(this, R.id.vip_recyclerviews);
        redeemText = (TextView) Utils.findView(this, R.id.redeem_tv);
        progressBar = Utils.findView(this, R.id.progress_bar);
        resultLayout = Utils.findView(this, R.id.vip_result_layout);
        listLayout = Utils.findView(this, R.id.vip_list_layout);

        // Three columns of goods cards.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Computes (screen width minus 2 x 12dp) / 2. For a 1080px screen at density 3.0 that is
        // (1080 - 72) / 2 = 504px.
        itemWidth = (int) ((displayMetrics.widthPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics) * 2) / 2);
        pointsLabel = getString(R.string.default_points);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new VipListCloseListener(this));
        redeemText.setOnClickListener(new VipListBuyListener(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (isLogined) {
            // These views are looked up only on the logged-in path, and showVipInfo writes to
            // them, so showVipInfo depends on this branch having run.
            vipTimeText = (TextView) Utils.findView(this, R.id.vip_time_num_tv);
            startTimeText = (TextView) Utils.findView(this, R.id.start_time_tv);
            deadlineText = (TextView) Utils.findView(this, R.id.deadline_tv);
            noticeText = (TextView) Utils.findView(this, R.id.vip_notice_tv);
            loadVipInfo();
        } else {
            // A non-null result is shown directly; only null triggers a network load. An empty
            // list still counts as present.
            vipGoods = GoodsModel.getVipGoods(this);
            if (vipGoods == null) {
                loadVipGoods();
            } else {
                showGoods(vipGoods);
            }
        }
    }

    private void loadVipGoods() {
        controller.loadVipGoodsList(new VipGoodsListCallback(this));
    }

    /**
     * Each call builds a new adapter, so any selection made in the previous adapter is dropped.
     */
    void showGoods(List<GoodsModel> goodsList) {
        progressBar.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        this.vipGoods = goodsList;
        adapter = new GoodsCardAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);
    }

    private void loadVipInfo() {
        controller.loadVipInfo(new VipInfoCallback(this));
    }

    void showVipInfo(VipModel vipModel) {
        // With no membership info, the page falls back to offering the goods list.
        if (vipModel == null || vipModel.goodsInfo == null) {
            loadVipGoods();
            return;
        }
        resultLayout.setVisibility(View.VISIBLE);
        // The validity is converted to whole months once, and the same number feeds both the
        // counter and the notice text.
        int vipTime = CreditUtils.formatTimeToMonth(vipModel.goodsInfo.validity);
        vipTimeText.setText(String.valueOf(vipTime));
        noticeText.setText(getString(R.string.vip_notice, vipTime));
        startTimeText.setText(getString(R.string.vip_start_time,
                CreditUtils.formatDate(vipModel.startTime)));
        deadlineText.setText(getString(R.string.vip_deadline,
                CreditUtils.formatDate(vipModel.endTime)));
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Returns quietly if no goods have been shown yet or no card is selected, so no request is
     * sent in those cases.
     */
    final void buyGoods() {
        if (adapter == null) {
            return;
        }
        GoodsModel model = adapter.getSelectedGoods();
        if (model == null) {
            return;
        }
        // The chain builds a single request from the shop-buy URL with method 17, a body made from
        // the selected model, a header strategy and the buy parser. The callback receives the same
        // model, and execute() sends the request.
        NetClientFactory.provideClient(this)
                .newAssembler()
                .url(NetParamsProvider.Url.SHOP_BUY(this))
                .method(17)
                .requestBody(NetParamsProvider.Request.buildShopBuy(this, model))
                .addNetStrategy(new HeaderStrategy(this))
                .parser(new GoodsBuyParser(this))
                .callback(new VipExchangeCallback(this, model))
                .build()
                .execute();
    }

    void showBuyDialog(GoodsModel model) {
        // Created on the first call with that call's model. Later calls reuse the existing dialog
        // and do not rebuild it for the model they are given.
        if (buyDialog == null) {
            buyDialog = new VipBuySuccessDialog(this, model, new VipListRetryListener(this));
        }
        DialogUtils.showDialog(buyDialog);
    }

    final void showExchangeFailTips() {
        // When attribute 21 is found, meaning a value other than -1, no failure tip is shown.
        if (UIController.getInstance().findAttr(21) != -1) {
            return;
        }
        // Built once with fixed title, message and button texts, then shown again on later
        // failures.
        if (tipsDialog == null) {
            tipsDialog = JumpHelper.showTipsDialog(this, getString(R.string.credit_exchanged_tips_title),
                    getString(R.string.credit_exchanged_faile),
                    getString(R.string.get_credit_score), tipsClickListener);
        }
        DialogUtils.showDialog(tipsDialog);
    }

    Dialog tipsDialog;
    Dialog confirmDialog;
    VipBuySuccessDialog buyDialog;
    /**
     * Field initializers run when the activity is constructed, so both listeners already hold this
     * activity before onCreate.
     */
    private View.OnClickListener tipsClickListener = new VipListOperationListener(this);
    View.OnClickListener redeemClickListener = new VipListSureListener(this);


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
