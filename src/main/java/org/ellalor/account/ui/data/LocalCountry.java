package org.ellalor.account.ui.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A country of the region list: its ISO code and its name in the device language.
 */
public class LocalCountry implements Parcelable {
    public String mCode;
    public String mName;

    public LocalCountry(String code, String name) {
        mCode = code;
        mName = name;
    }

    /**
     * Every ISO country, sorted by its name in the device language.
     */
    public static List<LocalCountry> loadAll(Context context) {
        List<LocalCountry> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new LocalCountry(code, new Locale("", code).getDisplayCountry()));
        }
        Collections.sort(countries, new Comparator<LocalCountry>() {
            @Override
            public int compare(LocalCountry a, LocalCountry b) {
                return a.mName.compareToIgnoreCase(b.mName);
            }
        });
        return countries;
    }

    /**
     * The country with this name in the device language; a name that is no ISO country keeps
     * the name without a code.
     */
    public static LocalCountry fromName(Context context, String name) {
        for (LocalCountry country : loadAll(context)) {
            if (TextUtils.equals(country.mName, name)) {
                return country;
            }
        }
        return new LocalCountry(null, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mName);
    }

    public static final Creator<LocalCountry> CREATOR = new Creator<LocalCountry>() {
        @Override
        public LocalCountry createFromParcel(Parcel source) {
            return new LocalCountry(source.readString(), source.readString());
        }

        @Override
        public LocalCountry[] newArray(int size) {
            return new LocalCountry[size];
        }
    };
}
