/*
 * Parses a VIP info response. It saves the server time, builds a VipModel from "data", stores the
 * model's endTime as the valid-order entry for type "137" and posts the valid-goods notification.
 * Missing JSON, or any exception thrown while parsing, falls through to deleting stored type 137
 * orders and throwing NetException with code -4115.
 */
package org.ellalor.credit.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetException;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.model.CreditScoreFactory;

public class VipInfoParser extends AbstractNetParser<VipModel> {

    public VipInfoParser(Context context) {
        super(context);
    }

    @Override
    public VipModel parse(String response) throws NetException {
        if (resultJson != null) {
            JSONObject data = resultJson.optJSONObject("data");
            if (data != null) {
                try {
                    long currentTime = data.optLong("currentTime");
                    // The server time is saved before VipModel.parse, so it stays saved even if
                    // parsing then throws and the type 137 order is deleted.
                    CreditScoreFactory.putLong(mContext, "key_server_time", currentTime);

                    VipModel vipModel = VipModel.parse(data);
                    CreditScoreFactory.putValidOrderType(mContext, "137", String.valueOf(vipModel.endTime));
                    CreditDynamicReceiver.postGetValidGoods(mContext);

                    return vipModel;
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // This is reached when resultJson or "data" is null, or after an exception was caught
        // above.
        CreditScoreFactory.deleteOrderByType(mContext, 137);
        throw new NetException(-4115, "data is null");
    }
}
