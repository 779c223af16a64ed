/*
 * Recreates VipModel objects from a Parcel and makes VipModel arrays, and both Creator callbacks
 * forward to the helpers below them.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class VipModelCreator implements Parcelable.Creator {
    VipModelCreator() {
    }

    @Override
    public final VipModel createFromParcel(Parcel parcel) {
        return this.createVipModel(parcel);
    }

    @Override
    public final VipModel[] newArray(int size) {
        return this.createVipModelArray(size);
    }
    public final VipModel createVipModel(Parcel parcel) {
        // All field reading is left to the VipModel Parcel constructor.
        return new VipModel(parcel);
    }

    public final VipModel[] createVipModelArray(int size) {
        return new VipModel[size];
    }
}
