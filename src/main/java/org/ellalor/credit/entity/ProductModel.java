/*
 * Describes a product by its name, app id and package. It is built from JSON keys app_name, app_id
 * and package, and passed between components as a Parcelable.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class ProductModel implements Parcelable {

    public String name;

    public String appId;

    public String packageName;

    public static ProductModel parse(final JSONObject object) {
        if (object == null) {
            return null;
        }

        ProductModel productModel = new ProductModel();
        // optString turns a missing key into an empty string, not null, so a parsed product never
        // holds null fields. A Parcel copy can, though.
        productModel.appId = object.optString("app_id");
        productModel.name = object.optString("app_name");
        productModel.packageName = object.optString("package");

        return productModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, appId, packageName must match the Parcel constructor's reads one
        // for one.
        dest.writeString(this.name);
        dest.writeString(this.appId);
        dest.writeString(this.packageName);
    }

    public ProductModel() {
    }

    protected ProductModel(Parcel in) {
        this.name = in.readString();
        this.appId = in.readString();
        this.packageName = in.readString();
    }

    public static final Parcelable.Creator<ProductModel> CREATOR = new ProductModelCreator();
}
