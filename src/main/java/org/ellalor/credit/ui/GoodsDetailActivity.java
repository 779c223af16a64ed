/*
 * Shows one credit-shop item and lets the user exchange credits for it. The item arrives as a
 * parcelable extra, or, when that extra is absent, is requested from the server by the goods id
 * extra; onLoad picks the path and bindGoods fills the views and sets the exchange button state.
 * Listener and network callback classes are given this activity and reach back through its
 * package-visible fields and methods, such as buyGoods and the dialog methods. The card-code,
 * not-enough and per-user-limit dialogs are built on first use and reused, while the tips dialog
 * is rebuilt on every call.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.net.HeaderStrategy;
import org.uma.graphics.DialogUtils;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.GoodsBuyParser;
import org.ellalor.credit.net.GoodsInfoParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.widget.BannerView;
import org.ellalor.credit.widget.Titlebar;

public class GoodsDetailActivity extends BaseCreditActivity {
    Titlebar titleBar;

    BannerView bannerView;

    TextView goodsNameTv;

    TextView goodsScoreTv;

    TextView goodsSoldTv;

    TextView goodsIntroduceTv;

    /**
     * Item on display; null when the intent has no model, in which case onLoad requests it by
     * goodsId and bindGoods treats a null item as withdrawn.
     */
    GoodsModel goods;

    Button exchangeBtn;

    CreditExchangeModel exchangedModel;

    Dialog rewardDialog;

    /**
     * Confirmation text with the item's credit price, set in bindGoods; it stays null until a
     * non-null item has been bound.
     */
    String exchangedContent;

    Dialog cardCodeDialog;

    /**
     * Falls back to 0 when the extra is missing; it is only used to build the detail request.
     */
    int goodsId;

    Dialog notEnoughDialog;

    private Dialog everyUserLimitDialog;

    /**
     * Read at creation and read again in onRestart, so a login made on another screen is seen when
     * the user comes back.
     */
    boolean logined;

    View.OnClickListener defaultClickListener = new ExchangeConfirmListener(this);

    private View.OnClickListener cardCodeClickListener = new RedeemResultClickListener(this);

    private Dialog tipsDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_goods_detail);
        logined = EllalorAccountManager.isLogined(this);
        // Logs event 122 for a logged-in visit and 123 otherwise.
        UIController.getInstance().getLogWatcher().log(logined ? 122 : 123);
        // The secondary watcher can be absent, so the page-show event with login flag is sent only
        // when one is registered.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_goods_page");
            bundle.putString("flag_s", logined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_SHOW, bundle);
        }
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        goods = intent.getParcelableExtra("goods_model");
        goodsId = intent.getIntExtra("goods_id", 0);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = Utils.findView(this, R.id.credit_title_bar);
        bannerView = Utils.findView(this, R.id.goods_img_banner);
        goodsNameTv = Utils.findView(this, R.id.good_name_tv);
        goodsScoreTv = Utils.findView(this, R.id.good_score_tv);
        goodsSoldTv = Utils.findView(this, R.id.good_sold_tv);
        goodsIntroduceTv = Utils.findView(this, R.id.goods_introduce_tv);
        exchangeBtn = Utils.findView(this, R.id.exchanged_btn);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Without a passed model the item is fetched by id and bound later; with one it is bound
        // at once with no network call.
        if (goods == null) {
            requestGoodsDetail();
        } else {
            bindGoods();
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    private void requestGoodsDetail() {
        // Posts with method code 17 and account headers; GoodsInfoParser decodes the reply and
        // GoodsDetailCallback handles it for this activity.
        NetClientFactory.provideClient(this)
                .newAssembler()
                .url(NetParamsProvider.Url.SHOP_INFO(this))
                .method(17)
                .requestBody(NetParamsProvider.Request.buildGoodsDetail(this, goodsId))
                .addNetStrategy(new HeaderStrategy(this))
                .parser(new GoodsInfoParser(this))
                .callback(new GoodsDetailCallback(this))
                .build()
                .execute();
    }

    /* package */ final void bindGoods() {
        // A null item greys and disables the button with the taken-down label and leaves every
        // other view as the layout defines it.
        if (goods == null) {
            exchangeBtn.setEnabled(false);
            exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeBtn.setText(R.string.goods_detail_laid_down);
            return;
        }
        // The banner is only given data when the image list exists.
        if (goods.imgs != null) {
            bannerView.setDatas(goods.imgs);
        }
        goodsNameTv.setText(goods.name);
        goodsScoreTv.setText(String.valueOf(goods.credit));
        // Locale.US keeps the sold count in ASCII digits whatever the device locale.
        goodsSoldTv.setText(String.format(
                Locale.US, getString(R.string.credit_good_sold_num), goods.sold));
        // The description is HTML and is rendered as styled text.
        goodsIntroduceTv.setText(Html.fromHtml(goods.desc));
        exchangedContent = String.format(Locale.US,
                getString(R.string.credit_exchanged_content), goods.credit);

        // Status 1 wins over stock and shows the item as taken down; otherwise the button is
        // enabled only when stock is left and complete is zero or below, e.g. left 3 and complete
        // 0 enables it, while left 3 and complete 1 or left 0 shows sold out.
        if (goods.status == 1) {
            exchangeBtn.setEnabled(false);
            exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeBtn.setText(R.string.goods_detail_laid_down);
        } else if (goods.left > 0 && goods.complete <= 0) {
            // Only this branch leaves the button's background and text as the layout defines them.
            exchangeBtn.setEnabled(true);
        } else {
            exchangeBtn.setEnabled(false);
            exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeBtn.setText(R.string.cd_sold_out);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new GoodsDetailCloseListener(this));
        exchangeBtn.setOnClickListener(new ExchangeClickListener(this));
    }

    /* package */  final void buyGoods() {
        // The purchase body is built from the bound goods; GoodsBuyParser decodes the reply and
        // GoodsExchangeCallback handles the outcome.
        NetClientFactory.provideClient(this)
                .newAssembler()
                .url(NetParamsProvider.Url.SHOP_BUY(this))
                .method(17)
                .requestBody(NetParamsProvider.Request.buildShopBuy(this, goods))
                .addNetStrategy(new HeaderStrategy(this))
                .parser(new GoodsBuyParser(this))
                .callback(new GoodsExchangeCallback(this))
                .build()
                .execute();
    }

    /* package */ final void showCardCodeDialog() {
        // Built once with cardCodeClickListener on the first button and no listener on the second;
        // later calls show the same instance again.
        if (cardCodeDialog == null) {
            cardCodeDialog = JumpHelper.showTipsDialog(this, 0, getString(R.string.cd_card_code),
                    getString(R.string.cd_card_code_tips), null, false,
                    new View.OnClickListener[]{cardCodeClickListener, null});
        }
        DialogUtils.showDialog(cardCodeDialog);
    }

    /* package */ final void showNotEnoughDialog() {
        // The dialog appears only when findAttr(21) returns -1; any other value skips it entirely.
        if (UIController.getInstance().findAttr(21) == -1) {
            if (notEnoughDialog == null) {
                notEnoughDialog = createNotEnoughDialog();
            }
            DialogUtils.showDialog(notEnoughDialog);
        }
    }

    final void showEveryUserLimitDialog() {
        // Built once with a no-op listener on the second button and reused afterwards.
        if (everyUserLimitDialog == null) {
            everyUserLimitDialog = JumpHelper
                    .showTipsDialog(this, getString(R.string.credit_exchanged_tips_title),
                            getString(R.string.cd_card_every_user_limit), null,
                            new View.OnClickListener[]{null, new GoodsDetailNoopListener(this)});
        }
        DialogUtils.showDialog(everyUserLimitDialog);
    }

    void showTips(String msg) {
        // Each call builds a new dialog for the given message and replaces the previous tipsDialog
        // reference.
        tipsDialog = JumpHelper.showTipsDialog(this, getString(R.string.credit_exchanged_tips_title),
                msg, null, new View.OnClickListener[]{null, new GoodsDetailIdleListener(this)});
        DialogUtils.showDialog(tipsDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logined = EllalorAccountManager.isLogined(this);
    }

    private Dialog createNotEnoughDialog() {
        // The watch-video option stays visible unless the configured reward task is found with
        // completeState 1; a task that cannot be loaded counts as available.
        CreditTaskModel task = CreditTaskModel.loadTaskById(this, CreditSdkProp.getInstance(this)
                .getRewardTaskId());
        boolean canShowVideo = task == null || task.completeState != 1;
        Dialog dialog = new Dialog(this, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.cd_not_enough_dialog_tips, null);
        TextView watchTv = (TextView)contentView.findViewById(R.id.dialog_tips_watch_video_tv);
        if (!canShowVideo) {
            contentView.findViewById(R.id.dialog_tips_watch_video_layout).setVisibility(View.GONE);
        }
        // The watch label embeds the configured reward points, e.g. 20 formatted into
        // cd_few_points_free.
        int adCredit = CreditSdkProp.getInstance(this).getCreditRewardPoints();
        watchTv.setText(getString(R.string.cd_few_points_free, adCredit));
        View tv = contentView.findViewById(R.id.dialog_tips_sure_tv);
        // Sure, watch and cancel each get their own listener holding this activity and this
        // dialog.
        tv.setOnClickListener(new DismissAndOperationClickListener(this, dialog));
        watchTv.setOnClickListener(new CancelDialogClickListener(this, dialog));
        tv = contentView.findViewById(R.id.dialog_tips_cancel_tv);
        tv.setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.setContentView(contentView);
        return dialog;
    }

}
