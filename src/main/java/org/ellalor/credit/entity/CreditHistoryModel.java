/*
 * Holds one credit history entry parsed from JSON. It is carried as a Parcelable whose
 * writeToParcel and Parcel constructor share one field order.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;

public class CreditHistoryModel extends CreditModel implements Parcelable {
    @NotProguard
    public int status;

    public static CreditHistoryModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        CreditHistoryModel model = new CreditHistoryModel();
        model.id = json.optInt("id");
        // nickname is used whenever the key is present, even if its value is empty. title is read
        // only when nickname is absent.
        if (json.has("nickname")) {
            model.name = json.optString("nickname");
        } else {
            model.name = json.optString("title");
        }
        model.credit = json.optLong("score");
        // optLong gives 0 for a missing time, which replaces the -1 default inherited from
        // CreditModel.
        model.timestamp = json.optLong("time");
        model.status = json.optInt("status");
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field by field, or the fields are read back
     * shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeLong(this.credit);
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.id);
    }

    public CreditHistoryModel() {
    }

    protected CreditHistoryModel(Parcel in) {
        this.status = in.readInt();
        this.credit = in.readLong();
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.id = in.readInt();
    }

    public static final Creator<CreditHistoryModel> CREATOR = new CreditHistoryModelCreator();
}
