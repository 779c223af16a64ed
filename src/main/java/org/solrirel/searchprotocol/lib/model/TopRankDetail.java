package org.solrirel.searchprotocol.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a top-rank category's "list".
 */
public class TopRankDetail implements Parcelable {

    public static final Creator<TopRankDetail> CREATOR = new Creator<TopRankDetail>() {
        public final TopRankDetail[] newArray(int size) {
            return new TopRankDetail[size];
        }

        public final TopRankDetail createFromParcel(Parcel in) {
            return new TopRankDetail(in);
        }
    };
    private int id;
    private String text;
    private String tag;
    private String imageUrl;

    /**
     * A null imageUrl marks a text-only entry.
     */
    public TopRankDetail(int id, String text, String tag, String imageUrl) {
        this.id = id;
        this.text = text;
        this.tag = tag;
        this.imageUrl = imageUrl;
    }

    protected TopRankDetail(Parcel in) {
        id = in.readInt();
        text = in.readString();
        tag = in.readString();
        imageUrl = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeString(tag);
        dest.writeString(imageUrl);
    }
}
