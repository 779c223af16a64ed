package com.renrenor.account;

import android.view.View;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.booster.account.AccountLogger;
import org.ellalor.credit.utils.JumpHelper;

/**
 * Tip click handler. Logged-in users go to the credit center or the task page, depending on
 * creditCenter. Everyone else goes to login. One log with the chosen destination is sent per
 * click.
 */
final class CoinTipManager$1 implements View.OnClickListener {
    final CoinTipManager manager;
    final boolean creditCenter;

    CoinTipManager$1(CoinTipManager manager, boolean creditCenter) {
        this.manager = manager;
        this.creditCenter = creditCenter;
    }

    @Override
    public void onClick(View v) {
        AccountLogger logger =
                AccountLogger.newLog().event(67262581).param("name_s", "click_mark_get_score_point");
        if (EllalorAccountManager.isLogined(manager.context)) {
            if (this.creditCenter) {
                JumpHelper.showCreditCenter(manager.context);
                logger.param("to_destination_s", "creditCenterPage");
            } else {
                JumpHelper.showCreditOperation(manager.context, 3);
                logger.param("to_destination_s", "taskPage");
            }
        } else {
            logger.param("to_destination_s", "loginPage");
            BaseLoginActivity.start(manager.context);
        }

        logger.log();
    }
}
