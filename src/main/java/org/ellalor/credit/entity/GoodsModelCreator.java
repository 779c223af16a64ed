/*
 * Rebuilds GoodsModel instances from a Parcel and allocates GoodsModel arrays, with each
 * Parcelable callback forwarding to a helper of its own.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsModelCreator implements Parcelable.Creator {
    GoodsModelCreator() {
    }

    @Override
    public final GoodsModel createFromParcel(Parcel parcel) {
        return this.createGoodsModel(parcel);
    }

    public final GoodsModel createGoodsModel(Parcel parcel) {
        return new GoodsModel(parcel);
    }

    @Override
    public final GoodsModel[] newArray(int size) {
        return this.createGoodsModelArray(size);
    }
    public final GoodsModel[] createGoodsModelArray(int size) {
        // Every slot of the returned array starts out null.
        return new GoodsModel[size];
    }

}
