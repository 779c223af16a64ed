/*
 * Parcelable.Creator for CreditTaskModel: createFromParcel and newArray each delegate to a named
 * helper that either builds the model from a Parcel or allocates a typed array.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CreditTaskModelCreator implements Parcelable.Creator {
    CreditTaskModelCreator() {
    }

    @Override
    public final CreditTaskModel createFromParcel(Parcel parcel) {
        return this.createCreditTaskModel(parcel);
    }

    public final CreditTaskModel createCreditTaskModel(Parcel parcel) {
        // The Parcel constructor must read fields back in the same order they were written.
        return new CreditTaskModel(parcel);
    }

    @Override
    public final CreditTaskModel[] newArray(int size) {
        return this.createCreditTaskModelArray(size);
    }
    public final CreditTaskModel[] createCreditTaskModelArray(int size) {
        return new CreditTaskModel[size];
    }

}
