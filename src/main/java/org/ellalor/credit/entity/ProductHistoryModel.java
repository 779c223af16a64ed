/*
 * Pairs one product with its list of credit history entries. It is parsed from a JSON object that
 * holds a product object and a p_logs array, and it travels between components as a Parcelable,
 * with the product nested and the entries written as a typed list.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class ProductHistoryModel implements Parcelable {

    public ProductModel product;

    public List<CreditHistoryModel> historyModels;

    public static ProductHistoryModel parse(final JSONObject object) {
        if (object == null) {
            return null;
        }

        ProductHistoryModel model = new ProductHistoryModel();
        // A missing product key gives a null product, because ProductModel.parse returns null for
        // null input.
        model.product = ProductModel.parse(object.optJSONObject("product"));

        JSONArray array = object.optJSONArray("p_logs");
        // historyModels stays null when p_logs is absent. Entries for which
        // CreditHistoryModel.parse returns null are dropped, so the list can be shorter than the
        // array.
        if (array != null) {
            model.historyModels = new ArrayList<CreditHistoryModel>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                final JSONObject obj = array.optJSONObject(i);
                CreditHistoryModel historyModel = CreditHistoryModel.parse(obj);
                if (historyModel != null) {
                    model.historyModels.add(historyModel);
                }
            }
        }

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, flags);
        // A null list is written as a marker, and createTypedArrayList turns it back into null,
        // not into an empty list.
        dest.writeTypedList(historyModels);
    }

    public ProductHistoryModel() {
    }

    protected ProductHistoryModel(Parcel in) {
        // The reads must follow the write order: the nested product first, then the typed list.
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
        this.historyModels = in.createTypedArrayList(CreditHistoryModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductHistoryModel> CREATOR = new ProductHistoryModelCreator();
}
