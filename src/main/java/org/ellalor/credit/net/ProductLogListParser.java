/*
 * Turns the "data" array of the response into a list of ProductHistoryModel objects, one per
 * element, in array order.
 */
package org.ellalor.credit.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.entity.ProductHistoryModel;

/**
 * 商品记录列表解析器
 */
public class ProductLogListParser extends AbstractNetParser<List<ProductHistoryModel>> {
    public ProductLogListParser(Context ctx) {
        super(ctx);
    }

    @Override
    public List<ProductHistoryModel> parse(String response) {

        // Returns null when data is missing or is not an array; an empty array gives an empty
        // list.
        if (resultJson.has("data")) {
            JSONArray dataArray = resultJson.optJSONArray("data");
            if (dataArray != null) {
                // Any exception while parsing an element discards the partial list and the method
                // returns null, so callers get every entry or none.
                try {
                    List<ProductHistoryModel> models = new ArrayList<>();
                    for (int i = 0, length = dataArray.length(); i < length; i++) {
                        ProductHistoryModel productHistoryModel =
                                ProductHistoryModel.parse(dataArray.optJSONObject(i));
                        models.add(productHistoryModel);
                    }
                    return models;
                } catch (Exception e) {
                }
            }
        }

        return null;
    }
}
