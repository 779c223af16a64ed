/*
 * Rebuilds CreditExchangeModel objects from a Parcel through the model's Parcel constructor and
 * allocates typed arrays for Android's Parcelable machinery. The overridden callbacks only forward
 * to the two public helpers.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CreditExchangeModelCreator implements Parcelable.Creator<CreditExchangeModel> {
    @Override
    public final CreditExchangeModel createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public final CreditExchangeModel[] newArray(int size) {
        return newArrayOf(size);
    }

    public final CreditExchangeModel fromParcel(Parcel source) {
        return new CreditExchangeModel(source);
    }

    public final CreditExchangeModel[] newArrayOf(int size) {
        return new CreditExchangeModel[size];
    }
}
