/*
 * Rebuilds CreditHistoryModel objects from a Parcel through the model's Parcel constructor and
 * allocates typed arrays for Android's Parcelable machinery. The overridden callbacks only forward
 * to the two public helpers.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CreditHistoryModelCreator implements Parcelable.Creator<CreditHistoryModel> {
    @Override
    public final CreditHistoryModel createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public final CreditHistoryModel[] newArray(int size) {
        return newArrayOf(size);
    }

    public final CreditHistoryModel fromParcel(Parcel source) {
        return new CreditHistoryModel(source);
    }

    public final CreditHistoryModel[] newArrayOf(int size) {
        return new CreditHistoryModel[size];
    }
}
