/*
 * Parcelable.Creator for ProductTask that passes each unparceling request to the
 * ProductTask(Parcel) constructor and each array request to a typed array allocation.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductTaskCreator implements Parcelable.Creator {
    ProductTaskCreator() {
    }

    @Override
    public final ProductTask createFromParcel(Parcel parcel) {
        return this.createProductTask(parcel);
    }

    public final ProductTask createProductTask(Parcel parcel) {
        return new ProductTask(parcel);
    }

    @Override
    public final ProductTask[] newArray(int size) {
        return this.createProductTaskArray(size);
    }

    public final ProductTask[] createProductTaskArray(int size) {
        // Returns a ProductTask[] rather than an Object[].
        return new ProductTask[size];
    }
}
