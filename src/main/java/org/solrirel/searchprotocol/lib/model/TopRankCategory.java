package org.solrirel.searchprotocol.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One tab of the top-rank board: a TopRank "category" entry with its "list" of details.
 */
public class TopRankCategory implements Parcelable {

    public static final Creator<TopRankCategory> CREATOR = new Creator<TopRankCategory>() {
        public final TopRankCategory[] newArray(int size) {
            return new TopRankCategory[size];
        }

        public final TopRankCategory createFromParcel(Parcel in) {
            return new TopRankCategory(in);
        }
    };
    private String id;
    private String name;
    private List<TopRankDetail> detailList;

    public TopRankCategory(String id, String name, List<TopRankDetail> detailList) {
        this.id = id;
        this.name = name;
        this.detailList = detailList;
    }

    protected TopRankCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        detailList = in.createTypedArrayList(TopRankDetail.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TopRankDetail> getDetailList() {
        return detailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(detailList);
    }
}
