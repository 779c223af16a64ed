package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One search engine of an Engine entry, with its channels in their "corder" order.
 */
public class SEInfo implements Parcelable {

    public static final Creator<SEInfo> CREATOR = new Creator<SEInfo>() {
        public final SEInfo[] newArray(int size) {
            return new SEInfo[size];
        }

        public final SEInfo createFromParcel(Parcel in) {
            return new SEInfo(in);
        }
    };
    public String name;
    public String key;
    public String color;
    public String iconDownloadUrl;
    public String backImgUrl;
    public String buttonUrl;
    public int preferIndex;
    public List<SEChannelInfo> channelInfoList = new ArrayList<>();

    public SEInfo() {
    }

    protected SEInfo(Parcel in) {
        name = in.readString();
        key = in.readString();
        color = in.readString();
        iconDownloadUrl = in.readString();
        backImgUrl = in.readString();
        buttonUrl = in.readString();
        preferIndex = in.readInt();
        channelInfoList = in.createTypedArrayList(SEChannelInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(color);
        dest.writeString(iconDownloadUrl);
        dest.writeString(backImgUrl);
        dest.writeString(buttonUrl);
        dest.writeInt(preferIndex);
        dest.writeTypedList(channelInfoList);
    }
}
