/*
 * Parses the data object of a single-product response into a GoodsModel. When resultJson is
 * absent, it throws NetException with NetCode.NET_PARSE_ERROR instead of returning null.
 */
package org.ellalor.credit.net;

import android.content.Context;

import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.NetException;
import org.ellalor.credit.entity.GoodsModel;

/**
 * Message:单个产品信息接口返回
 */
public class GoodsInfoParser extends AbstractNetParser<GoodsModel> {

    public GoodsInfoParser(Context context) {
        super(context);
    }

    @Override
    public GoodsModel parse(String response) throws NetException {
        if (resultJson != null) {
            JSONObject obj = resultJson.optJSONObject("data");
            // obj is null when data is missing or not an object, and that null is passed straight
            // to GoodsModel.parse.
            return GoodsModel.parse(obj);
        }
        throw new NetException(NetCode.NET_PARSE_ERROR, "data is null");

    }
}
