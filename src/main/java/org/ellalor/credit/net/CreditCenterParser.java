/*
 * Builds a CreditCenterModel from the data object of a response and, for network responses,
 * refreshes stored tasks from it. It posts the model's credit value through CreditDynamicReceiver
 * for both network and cached responses. It returns null when there is no data key or parsing
 * throws JSONException.
 */
package org.ellalor.credit.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditCenterModel;
import org.ellalor.credit.entity.CreditTaskModel;

public class CreditCenterParser extends AbstractNetParser<CreditCenterModel> {

    private static final String TAG = "CreditCenterParser";


    public CreditCenterParser(Context context) {
        super(context);
    }


    @Override
    public CreditCenterModel parse(String response) {
        if (resultJson.has("data")) {
            try {
                JSONObject data = resultJson.optJSONObject("data"); //获取到data内容
                CreditCenterModel model = CreditCenterModel.parse(isCache, mContext, data);
                // Tasks are written only for network responses, and only when the parsed model has
                // a task part.
                if (!isCache && model != null && model.task != null) {
                    CreditTaskModel.updateTask(mContext, model.task);
                }
                if (model != null) {
                    CreditDynamicReceiver.postCreditScore(mContext, model.credit);
                }
                return model;
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
