/*
 * Dialog that shows up to three VIP goods in a three-column grid so the user can buy the selected
 * one. autoShow decides whether it appears. That needs the show-again flag, a non-VIP user and a
 * non-empty list from GoodsModel.getVipGoods; without the list it only starts loading one. A
 * stored timestamp holds back the first showing by at least a day and blocks later automatic
 * showings. buyGoods sends the shop-buy request for the adapter's selection, and
 * showExchangeDialog and showExchangeFailedTips each build their dialog once and reuse it.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.uma.graphics.DialogUtils;
import org.ellalor.account.net.DefaultNetCallback;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.credit.adapter.GoodsCardAdapter;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.GoodsBuyParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.utils.Rights;

/**
 * VIP商品提示弹窗.
 */
public class VipNoticeDialog extends Dialog {

    Context context;

    List<GoodsModel> goods;
    ImageView closeImg;
    CheckBox remindAgainCb;
    TextView redeemTv;
    View redeemLayout;
    RecyclerView vipRecycler;
    GoodsCardAdapter adapter;
    Dialog dialog;
    private Dialog tipsDialog;
    String defaultPoints;
    VipBuySuccessDialog confirmDialog;
    boolean isLogined;
    View.OnClickListener redeemClickListener = new VipNoticeSureListener(this);
    private View.OnClickListener tipsClickListener = new VipNoticeOperationListener(this);

    /**
     * Instantiates a new Vip notice dialog.
     *
     * @param context the context
     * @param goods   the goods
     */
    public VipNoticeDialog(Context context, List<GoodsModel> goods) {
        super(context, R.style.Dialog_Center);
        // Lists longer than three are cut to their first three, matching the three-column grid;
        // null or shorter lists are kept as given. subList returns a view backed by the caller's
        // list.
        if (goods != null && goods.size() > 3) {
            this.goods = goods.subList(0, 3);
        } else {
            this.goods = goods;
        }
        // initView reads the goods field, so the trimming above has to happen first.
        initView(context);
        isLogined = EllalorAccountManager.isLogined(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStete) {
        super.onCreate(savedInstanceStete);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Stretches the dialog window to the full display width and height in pixels.
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        dialogWindow.setAttributes(layoutParams);
    }

    private void initView(Context context) {
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.cd_dialog_vips_notice, null);
        closeImg = (ImageView) layout.findViewById(R.id.gift_packs_close_img);
        remindAgainCb = (CheckBox) layout.findViewById(R.id.remind_again_cb);
        redeemTv = (TextView) layout.findViewById(R.id.redeem_tv);
        redeemLayout = layout.findViewById(R.id.redeem_layout);
        vipRecycler = (RecyclerView) layout.findViewById(R.id.vip_recyclerviews);
        vipRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new GoodsCardAdapter(context, goods, R.layout.cd_item_dialog_vip_card);
        vipRecycler.setAdapter(adapter);
        defaultPoints = context.getString(R.string.default_points);
        redeemLayout.setOnClickListener(new VipNoticeBuyListener(this, context));
        remindAgainCb.setOnCheckedChangeListener(
                new VipNoticeCheckedListener(this, context));
        closeImg.setOnClickListener(new VipNoticeDismissListener(this));
        setContentView(layout);
    }

    /**
     * Auto show.
     *
     * @param context the context
     */
    @NotProguard
    public static void autoShow(Context context) {
        // The show-again flag defaults to true, so the dialog stays eligible until false is
        // stored.
        if (!ShareDataHelper.getBoolean(context, "key_sp_vip_show_again", true)) {
            return;
        }
        if (Rights.isVIP(context)) {
            return;
        }
        List<GoodsModel> vipGoods = GoodsModel.getVipGoods(context);
        if (vipGoods == null || vipGoods.isEmpty()) {
            // With no VIP goods available, a load starts with a default callback and nothing is
            // shown on this call.
            CreditController creditController = new CreditController(context);
            creditController.loadVipGoodsList(new DefaultNetCallback<List<GoodsModel>>());
        } else {
            // Timestamp states: 0 means never recorded, a positive value is the time of the first
            // eligible call, and -1 means already shown. For example, a first call with last 0
            // stores now and shows nothing. A call 25 hours later gives now - last = 90,000,000
            // ms, which is at least 86,400,000 (24 hours), so the dialog opens and -1 is stored;
            // after that, neither branch matches.
            long last = ShareDataHelper.getLong(context, "key_sp_last_show_vip_dia", 0L);
            long now = System.currentTimeMillis();
            if (last == 0) {
                ShareDataHelper.set(context, "key_sp_last_show_vip_dia", now);
            }
            if (last > 0 && now - last >= 86400000L) {
                DialogUtils.showDialog(new VipNoticeDialog(context, vipGoods));
                ShareDataHelper.set(context, "key_sp_last_show_vip_dia", -1L);
            }
        }
    }

    void buyGoods(Context context) {
        // A logged-out user is sent to login and the dialog closes without sending a request.
        if (!EllalorAccountManager.isLogined(context)) {
            BaseLoginActivity.start(context);
            dismiss();
            return;
        }
        if (adapter != null) {
            final GoodsModel selectedGoods = adapter.getSelectedGoods();
            // With nothing selected in the adapter, the tap is ignored and the dialog stays open.
            if (selectedGoods == null) {
                return;
            }
            // The request uses the shop-buy URL and a body built for the selected goods, with
            // HeaderStrategy headers and GoodsBuyParser. The result goes to
            // VipNoticeExchangeCallback together with this dialog, the goods and the context.
            NetClientFactory.provideClient(context)
                    .newAssembler()
                    .url(NetParamsProvider.Url.SHOP_BUY(context))
                    .method(17)
                    .requestBody(NetParamsProvider.Request.buildShopBuy(context, selectedGoods))
                    .addNetStrategy(new HeaderStrategy(context))
                    .parser(new GoodsBuyParser(context))
                    .callback(new VipNoticeExchangeCallback(this, selectedGoods, context))
                    .build()
                    .execute();
        }
    }

    void showExchangeDialog(GoodsModel selectedGoods) {
        // Created on the first call with that call's goods and a close listener bound to this
        // dialog; later calls re-show the same instance without passing their goods to it.
        if (confirmDialog == null) {
            confirmDialog = new VipBuySuccessDialog(getContext(),
                    selectedGoods, new VipNoticeCloseListener(this));
        }
        DialogUtils.showDialog(confirmDialog);
    }

    void showExchangeFailedTips() {
        // Tips appear only when UIController.findAttr(21) returns -1, and for any other value this
        // method does nothing. The tips dialog is built once, and its button uses
        // tipsClickListener.
        if (UIController.getInstance().findAttr(21) == -1) {
            if (tipsDialog == null) {
                tipsDialog = JumpHelper.showTipsDialog(getContext(),
                        getContext().getString(R.string.credit_exchanged_tips_title),
                        getContext().getString(R.string.credit_exchanged_faile),
                        getContext().getString(R.string.get_credit_score),
                        tipsClickListener);
            }
            DialogUtils.showDialog(tipsDialog);
        }
    }


}
