/*
 * Handles the exchange button on the goods detail page. It refreshes the activity's login flag and
 * logs the click with the destination it is about to take. It then either opens the login screen
 * or shows a confirmation dialog that is built once and kept on the activity, with this listener's
 * cancel handler attached.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.uma.graphics.DialogUtils;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class ExchangeClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    ExchangeClickListener(GoodsDetailActivity goodsDetailActivity) {
        activity = goodsDetailActivity;
    }

    @Override
    public void onClick(View v) {
        // goods stays null until GoodsDetailCallback delivers it, and clicks before then do
        // nothing.
        if (activity.goods != null) {
            // Read again on each click, so a login made after the page opened is picked up.
            activity.logined = EllalorAccountManager.isLogined(activity);

            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_click_goods_exchanged");
                bundle.putString("from_source_s", "goods_detail_page");
                bundle.putString("to_destination_s", activity.logined ? "confirm_dialog" : "login_page");
                bundle.putString("flag_s", activity.logined ? "login" : "unLogin");
                UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
            }

            if (!activity.logined) {
                BaseLoginActivity.start(activity);
                UIController.getInstance().getLogWatcher().log(124);
            } else {
                // Built on the first logged-in click and then reused, so exchangedContent is
                // captured only at that moment.
                if (activity.rewardDialog == null) {
                    activity.rewardDialog = JumpHelper.showTipsDialog(
                            activity,
                            activity.getString(R.string.credit_exchanged_tips_title),
                            activity.exchangedContent,
                            activity.getString(R.string.default_sure),
                            activity.defaultClickListener,
                            new ExchangeCancelListener(this));
                }
                // Logged each time the dialog is shown, including when it is reused.
                UIController.getInstance().getLogWatcher().log(102);
                DialogUtils.showDialog(activity.rewardDialog);
            }
        }
    }
}
