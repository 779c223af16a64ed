/*
 * Click listener on GoodsDetailActivity that reopens the redeem result screen through JumpHelper,
 * using the exchange model that GoodsExchangeCallback stored on the activity.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class RedeemResultClickListener implements View.OnClickListener {

    final GoodsDetailActivity activity;

    RedeemResultClickListener(GoodsDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a successful exchange has stored exchangedModel.
        if (activity.exchangedModel != null) {
            JumpHelper.showRedeemResult(activity, activity.exchangedModel);
        }
    }
}
