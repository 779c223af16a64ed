/*
 * Supplies the Parcelable.Creator callbacks for ProductHistoryModel: reading goes through
 * createProductHistoryModel, which calls the Parcel constructor, and array creation goes through
 * createProductHistoryModelArray.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductHistoryModelCreator implements Parcelable.Creator {
    ProductHistoryModelCreator() {
    }

    @Override
    public final ProductHistoryModel createFromParcel(Parcel parcel) {
        return this.createProductHistoryModel(parcel);
    }

    @Override
    public final ProductHistoryModel[] newArray(int size) {
        return this.createProductHistoryModelArray(size);
    }

    public final ProductHistoryModel createProductHistoryModel(Parcel parcel) {
        // Each call returns a new instance, and nothing is cached between reads.
        return new ProductHistoryModel(parcel);
    }
    public final ProductHistoryModel[] createProductHistoryModelArray(int size) {
        return new ProductHistoryModel[size];
    }
}
