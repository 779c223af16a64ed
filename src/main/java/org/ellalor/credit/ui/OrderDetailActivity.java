/*
 * Shows an order's details: a header that depends on the order type and a table of extra key/value
 * fields. When the intent carries an exchange result it is bound at once and the order is still
 * reloaded by its id; otherwise a loading state is shown and the order is fetched by the order-id
 * extra. OrderDetailExchangeCallback receives the reply. bindExchanged clears the table before
 * adding rows, so binding again replaces the rows rather than duplicating them.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Map;

import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.net.OrderParser;
import org.ellalor.credit.widget.Titlebar;

/**
 * 订单详情 Activity.
 */
public class OrderDetailActivity extends BaseCreditActivity {
    Titlebar titleBar;

    CreditExchangeModel exchangedModel;

    TextView lookGoodsDetailTv;

    String orderId;

    ViewStub cardHeaderStub;

    ViewStub adHeaderStub;

    TableLayout extLayout;

    TextView headerTitleText;

    TextView cardCodeTv;

    /**
     * Right padding for key cells; set in onLoad before any row is added.
     */
    int keyPadding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_order_detail);
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        exchangedModel = intent.getParcelableExtra("exchanged_model");
        orderId = intent.getStringExtra("order_id");
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = Utils.findView(this, R.id.credit_title_bar);
        lookGoodsDetailTv = Utils.findView(this, R.id.look_goods_detail_tv);
        cardHeaderStub = Utils.findView(this, R.id.order_header_card_stub);
        adHeaderStub = Utils.findView(this, R.id.order_header_ad_stub);
        extLayout = Utils.findView(this, R.id.order_ext_layout);
        titleBar.setOnBackImgClickListener(new OrderDetailCloseListener(this));
        lookGoodsDetailTv.setOnClickListener(new OrderDetailGoodsClickListener(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Must be set before bindExchanged, because addInfoRow pads every key cell with it.
        keyPadding = getResources().getDimensionPixelOffset(R.dimen.credit_dp_15);
        if (exchangedModel != null) {
            bindExchanged();
            // The bound model's own orderId is used, so the order_id extra is ignored on this
            // path.
            loadOrder(exchangedModel.orderId);
        } else {
            showLoading("");
            loadOrder(orderId);
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    private void loadOrder(String orderId) {
        NetClientFactory.provideClient(this)
                .newAssembler()
                .url(NetParamsProvider.Url.ORDER_INFO(this))
                .method(17)
                .requestBody(NetParamsProvider.Request.buildOrderInfo(this, orderId))
                .addNetStrategy(new HeaderStrategy(this))
                .parser(new OrderParser(this))
                .callback(new OrderDetailExchangeCallback(this))
                .build()
                .execute();
    }

    private void addInfoRow(Map.Entry<String, String> entry) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Each row gets a bottom margin to space the table.
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.credit_dp_10);
        TextView tv = new TextView(this);
        tv.setTextAppearance(this, R.style.creditOrderKeyText);
        tv.setPadding(0, 0, keyPadding, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(entry.getKey());
        tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        row.addView(tv);
        tv = new TextView(this);
        tv.setTextAppearance(this, R.style.creditOrderValueText);
        tv.setText(entry.getValue());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setMaxWidth(0);
        // Values are capped at two lines with 1.2 line spacing.
        tv.setMaxLines(2);
        tv.setLineSpacing(0, 1.2f);
        tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        row.addView(tv);
        extLayout.addView(row, layoutParams);
    }

    /**
     * 对兑换结果的绑定.
     */
    /* package */ final void bindExchanged() {
        if (exchangedModel == null) {
            return;
        }
        // The offset from findAttr(16) goes to whichever header listener handles inflation.
        int positionOffset = UIController.getInstance().findAttr(16);
        // Type 1 inflates the ad header and type 5 the card header; other types show no header.
        // The inflate listener is set before the stub is made visible, because making a ViewStub
        // visible inflates it and fires the listener.
        if (exchangedModel.type == 1) {
            adHeaderStub.setOnInflateListener(new OrderDetailSuccessStubListener(this, positionOffset));
            adHeaderStub.setVisibility(View.VISIBLE);
        } else if (exchangedModel.type == 5) {
            cardHeaderStub.setOnInflateListener(new OrderDetailPwdStubListener(this, positionOffset));
            cardHeaderStub.setVisibility(View.VISIBLE);
            // Shows the ig_card_code value, or null text when the model has no extra map.
            cardCodeTv.setText(exchangedModel.extParam != null
                    ? exchangedModel.extParam.get("ig_card_code") : null);
        }
        if (exchangedModel != null && exchangedModel.extParam != null) {
            // Removes earlier rows so a second binding does not add duplicates.
            if (extLayout.getChildCount() > 0) {
                extLayout.removeAllViews();
            }
            // 添加不以 ig_ 开头的扩展信息
            for (Map.Entry<String, String> entry : exchangedModel.extParam.entrySet()) {
                // Keys starting with "ig_" are hidden from the table, e.g. ig_card_code appears
                // only in the card header; each other key becomes one row, in the map's iteration
                // order.
                if (!entry.getKey().startsWith("ig_")) {
                    addInfoRow(entry);
                }
            }
        }
    }
}
