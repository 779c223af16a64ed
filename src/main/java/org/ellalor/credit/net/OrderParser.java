/*
 * Turns the JSON object under "data" in the response into a CreditExchangeModel. When resultJson
 * from the base parser is null, it throws a NetException with NET_PARSE_ERROR and "data is null".
 * Any exception from CreditExchangeModel.parse is rethrown with the same code and the cause's text
 * appended.
 */
package org.ellalor.credit.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.NetException;
import org.ellalor.credit.entity.CreditExchangeModel;

public class OrderParser extends AbstractNetParser<CreditExchangeModel> {
    public OrderParser(Context ctx) {
        super(ctx);
    }

    @Override
    public CreditExchangeModel parse(String response) throws NetException {
        if (resultJson != null) {
            JSONObject dataJSON = resultJson.optJSONObject("data");
            try {
                return CreditExchangeModel.parse(dataJSON);
            } catch (Exception e) {
                throw new NetException(NetCode.NET_PARSE_ERROR, "data parse failed: " + e);
            }
        }
        throw new NetException(NetCode.NET_PARSE_ERROR, "data is null");
    }
}
