package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel (web, image, video...) of a search engine, read from an Engine entry's "class" list.
 */
public class SEChannelInfo implements Parcelable {

    public static final Creator<SEChannelInfo> CREATOR = new Creator<SEChannelInfo>() {
        public final SEChannelInfo[] newArray(int size) {
            return new SEChannelInfo[size];
        }

        public final SEChannelInfo createFromParcel(Parcel in) {
            return new SEChannelInfo(in);
        }
    };
    public String channelKey;
    public String channelName;
    public String channelUrl;
    public int isNative;

    public SEChannelInfo() {
    }

    protected SEChannelInfo(Parcel in) {
        channelKey = in.readString();
        channelName = in.readString();
        channelUrl = in.readString();
        isNative = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelKey);
        dest.writeString(channelName);
        dest.writeString(channelUrl);
        dest.writeInt(isNative);
    }
}
