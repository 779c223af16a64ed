/*
 * Holds one credit exchange record that is parsed from JSON and passed between components as a
 * Parcelable. The detail array is flattened into an ordered key-to-value map, and entries of type
 * time are formatted through Utils.formatDate. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order, with the map sent as a count followed by key/value
 * pairs.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.utils.Utils;

public class CreditExchangeModel extends CreditModel implements Parcelable {
    @NotProguard
    public String orderId;
    @NotProguard
    public int status;
    @NotProguard
    public int type;
    @NotProguard
    public int goods_id;
    @NotProguard
    public Map<String, String> extParam;

    public static CreditExchangeModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        CreditExchangeModel model = new CreditExchangeModel();
        model.id = json.optInt("id");
        model.goods_id = json.optInt("goods_id");
        model.name = json.optString("goods_name");
        // When these keys are absent, score and status fall back to -1 and goods_type to 1. The
        // other fields fall back to 0 or an empty string.
        model.credit = json.optLong("score", -1);
        model.timestamp = json.optLong("time");
        model.status = json.optInt("status", -1);
        model.orderId = json.optString("order_id");
        model.type = json.optInt("goods_type", 1);

        JSONArray extParam = json.optJSONArray("detail");
        // extParam stays null when detail is missing or empty.
        if (extParam != null && extParam.length() > 0) {
            // LinkedHashMap keeps the order of the detail array. A repeated key replaces its value
            // but keeps its first position.
            model.extParam = new LinkedHashMap<>();
            for (int i = 0; i < extParam.length(); i++) {
                JSONObject object = extParam.optJSONObject(i);
                String value = object.optString("type");
                // Each entry's type decides how its value is read. For time, the value is read as
                // a long and formatted. For code, the value is read as a string and also copied
                // under the fixed key ig_card_code. Any other type is read as a string. For
                // example, {key:"Card", type:"code", value:"X1"} adds both ig_card_code→X1 and
                // Card→X1.
                if ("time".equals(value)) {
                    value = Utils.formatDate(object.optLong("value"));
                } else if ("code".equals(value)) {
                    value = object.optString("value");
                    model.extParam.put("ig_card_code", value);
                } else {
                    value = object.optString("value");
                }

                model.extParam.put(object.optString("key"), value);
            }
        }

        return model;
    }

    public CreditExchangeModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        // A null map and an empty map are both written as size 0. After a round trip, a null
        // extParam therefore comes back as an empty map.
        if (extParam != null) {
            dest.writeInt(this.extParam.size());
            for (Map.Entry<String, String> entry : this.extParam.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // the reader always expects a size
            dest.writeInt(0);
        }
        dest.writeInt(this.goods_id);
        dest.writeLong(this.credit);
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.id);
    }

    /**
     * Reads in exactly the order that writeToParcel writes. A field added on one side must be
     * added at the same position on the other, or every later field is read from the wrong bytes.
     */
    protected CreditExchangeModel(Parcel in) {
        this.orderId = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        int extParamSize = in.readInt();
        // The size written by writeToParcel is used as the initial capacity, and a size of 0 gives
        // an empty map.
        this.extParam = new LinkedHashMap<>(extParamSize);
        for (int i = 0; i < extParamSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extParam.put(key, value);
        }
        this.goods_id = in.readInt();
        this.credit = in.readLong();
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.id = in.readInt();
    }

    public static final Creator<CreditExchangeModel> CREATOR = new CreditExchangeModelCreator();
}
