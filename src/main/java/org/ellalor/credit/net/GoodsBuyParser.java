/*
 * Handles the reply to a goods purchase by building a CreditExchangeModel from the data object.
 * When the reply carries a non-negative total, it broadcasts and stores that total as the user's
 * score and triggers order and VIP resyncs. It returns null when resultJson or data is missing.
 */
package org.ellalor.credit.net;

import android.content.Context;

import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.core.CreditSyncManager;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.CreditScoreFactory;

public class GoodsBuyParser extends AbstractNetParser<CreditExchangeModel> {


    public GoodsBuyParser(Context context) {
        super(context);
    }

    @Override
    public CreditExchangeModel parse(String response) {
        CreditExchangeModel model = null;
        if (resultJson != null) {
            JSONObject obj = resultJson.optJSONObject("data");
            if (obj != null) {
                long total = obj.optLong("total", -1);
                int score = obj.optInt("score", -1);
                model = CreditExchangeModel.parse(obj);
                // A missing total reads as -1, so a reply without it leaves the stored score and
                // orders alone. A total of 0 still updates them.
                if (total >= 0) {
                    CreditDynamicReceiver.postCreditScore(mContext, total);
                    CreditScoreFactory.setScore(mContext, total);
                    CreditSyncManager.syncValidOrders(mContext, true); //更新下订单
                    CreditSyncManager.syncVipInfo(mContext, true);
                }

            }
        }
        return model;
    }
}
