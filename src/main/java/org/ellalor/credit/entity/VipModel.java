/*
 * Holds a membership period, with start and end times, and the goods item behind it. It is parsed
 * from JSON, with the goods nested under goods_info, and carried between components as a
 * Parcelable that nests the GoodsModel.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;

public class VipModel implements Parcelable {

    @NotProguard
    public long startTime;

    @NotProguard
    public long endTime;

    @NotProguard
    public GoodsModel goodsInfo;

    @NotProguard
    public static VipModel parse(final JSONObject object) {
        if (object == null) {
            return null;
        }

        VipModel vip = new VipModel();
        // optLong turns a missing time key into 0.
        vip.startTime = object.optLong("start_time");
        vip.endTime = object.optLong("end_time");
        // goodsInfo is null when goods_info is missing, because GoodsModel.parse returns null for
        // null input.
        vip.goodsInfo = GoodsModel.parse(object.optJSONObject("goods_info"));
        return vip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // The goods item is nested as a Parcelable, and a null goodsInfo is written so that it
        // reads back as null. The constructor must read the two longs before it.
        dest.writeParcelable(this.goodsInfo, flags);
    }

    public VipModel() {
    }

    protected VipModel(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        // The GoodsModel class loader lets readParcelable find that class's CREATOR.
        this.goodsInfo = in.readParcelable(GoodsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<VipModel> CREATOR = new VipModelCreator();
}
