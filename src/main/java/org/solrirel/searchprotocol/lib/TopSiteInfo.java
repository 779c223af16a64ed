package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One top site of a Topsite entry. topsite is 1 for a site shown on the top screen, deepColor 1
 * for a dark background.
 */
public class TopSiteInfo implements Parcelable {

    public static final Creator<TopSiteInfo> CREATOR = new Creator<TopSiteInfo>() {
        public final TopSiteInfo[] newArray(int size) {
            return new TopSiteInfo[size];
        }

        public final TopSiteInfo createFromParcel(Parcel in) {
            return new TopSiteInfo(in);
        }
    };
    public int pos;
    public String title;
    public String color;
    public String imgUrl;
    public String url;
    public String key;
    public int topsite;
    public int deepColor;

    public TopSiteInfo() {
    }

    protected TopSiteInfo(Parcel in) {
        pos = in.readInt();
        title = in.readString();
        color = in.readString();
        imgUrl = in.readString();
        url = in.readString();
        key = in.readString();
        topsite = in.readInt();
        deepColor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pos);
        dest.writeString(title);
        dest.writeString(color);
        dest.writeString(imgUrl);
        dest.writeString(url);
        dest.writeString(key);
        dest.writeInt(topsite);
        dest.writeInt(deepColor);
    }
}
