/*
 * Creates ProductModel objects from Parcel data, and sized ProductModel arrays, through two public
 * helpers that the overridden methods call.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductModelCreator implements Parcelable.Creator {
    ProductModelCreator() {
    }

    @Override
    public final ProductModel createFromParcel(Parcel parcel) {
        return this.createProductModel(parcel);
    }
    public final ProductModel createProductModel(Parcel parcel) {
        return new ProductModel(parcel);
    }


    @Override
    public final ProductModel[] newArray(int size) {
        return this.createProductModelArray(size);
    }

    public final ProductModel[] createProductModelArray(int size) {
        // A size of 0 gives an empty array, and a negative size throws NegativeArraySizeException.
        return new ProductModel[size];
    }

}
