/*
 * Turns the server's valid-order response into a map from order type to end-time string. Each
 * entry is also saved through CreditScoreFactory, and the server's current time is saved with it.
 * When a "types" object is present, listeners are notified through CreditDynamicReceiver after the
 * loop. When resultJson or "types" is missing, stored orders of type 1 are deleted instead.
 * resultJson and mContext are inherited from AbstractNetParser.
 */
package org.ellalor.credit.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.model.CreditScoreFactory;

/**
 * Description: 从服务端查询有效期订单时的解析器
 */
public class ValidOrderParser extends AbstractNetParser<Map> {

    public ValidOrderParser(Context context) {
        super(context);
    }

    @Override
    public Map parse(String response) {
        Map<String, String> types = new HashMap<>();
        if (resultJson != null) {
            JSONObject data = resultJson.optJSONObject("data");
            // If "data" is absent, nothing is stored or deleted and the returned map is empty.
            if (data != null) {
                // optLong gives 0 when "currentTime" is missing, so 0 is what gets stored as the
                // server time.
                long currentTime = data.optLong("currentTime");
                JSONObject test = data.optJSONObject("types");
                if (test != null) {
                    Iterator<String> typesItr = test.keys();
                    while (typesItr.hasNext()) {
                        String type = typesItr.next();
                        String endTime = test.optString(type);
                        types.put(type, endTime);

                        // 由服务端推送更新过期时间
                        CreditScoreFactory.putValidOrderType(mContext, type, endTime);

                        // 保存当前的服务器时间
                        CreditScoreFactory.putLong(mContext, "key_server_time", currentTime);
                    }
                    // This is posted even when "types" is an empty object and the loop stored
                    // nothing.
                    CreditDynamicReceiver.postGetValidGoods(mContext);
                } else {
                    CreditScoreFactory.deleteOrderByType(mContext, 1);
                }
            }
        } else {
            CreditScoreFactory.deleteOrderByType(mContext, 1);
        }
        // The map is empty whenever no "types" entries were read.
        return types;
    }
}
