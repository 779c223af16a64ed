/*
 * Describes one data request: an optional pos plus four flags for which kinds of data to ask for,
 * indexed 0 SE, 1 HW, 2 top site and 3 top rank. Instances come from the builder, from the public
 * constructor with setRequestAll, from clone, or from a Parcel. That last route lets them be
 * written into a Parcel and rebuilt elsewhere.
 */
package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：用于通知服务器是否需要收搜索相关的的网络数据
 */
public class SearchProtocolInfo implements Parcelable{

	/**
	 * The fixed length of dataModelArray; the index order must match the builder constructor.
	 */
	private static final int MAX_INFO_COUNT = 4;
	public String pos;
	public boolean[] dataModelArray;

	/**
	 * 通过builder模式构造需要搜索协议数据
	 */
	public static class ProtocolInfoBuilder {
		private boolean topRankDataNeeded;
		private boolean topSiteDataNeeded;
		private boolean hwDataNeeded;
		private boolean seDataNeeded;

		public ProtocolInfoBuilder needSEData(boolean isNeed) {
			seDataNeeded = isNeed;
			return this;
		}
		public ProtocolInfoBuilder needHWData(boolean isNeed) {
			hwDataNeeded = isNeed;
			return this;
		}
		public ProtocolInfoBuilder needTopSiteData(boolean isNeed) {
			topSiteDataNeeded = isNeed;
			return this;
		}
		public ProtocolInfoBuilder needTopRankData(boolean isNeed) {
			topRankDataNeeded = isNeed;
			return this;
		}
		public SearchProtocolInfo build() {

			return new SearchProtocolInfo(this);
		}
		
	}

	/**
	 * Leaves pos null and every flag false.
	 */
	public SearchProtocolInfo() {
		dataModelArray = new boolean[MAX_INFO_COUNT];
	}
	
	/**
	 * 请求全部网络数据
	 */
	public void setRequestAll() {
		for (int i = 0; i < MAX_INFO_COUNT; i++) {
			dataModelArray[i] = true;
		}
	}

	/**
	 * Builder flags default to false, so a kind whose need method was never called is not
	 * requested.
	 */
	private SearchProtocolInfo(ProtocolInfoBuilder builder) {
		dataModelArray = new boolean[MAX_INFO_COUNT];
		dataModelArray[0] = builder.seDataNeeded;
		dataModelArray[1] = builder.hwDataNeeded;
		dataModelArray[2] = builder.topSiteDataNeeded;
		dataModelArray[3] = builder.topRankDataNeeded;
	}

	/**
	 * 克隆另一个SearchProtocolInfo
	 *
	 * @param protocolInfo 源SearchProtocolInfo
	 */
	public void clone(SearchProtocolInfo protocolInfo) {
		if (protocolInfo != null) {
			this.pos = protocolInfo.pos;
			boolean[] tmp = protocolInfo.dataModelArray;
			// Copies the flags into this object's existing array. The source array must not be
			// longer than this one, or the copy throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < tmp.length; i++) {
				this.dataModelArray[i] = tmp[i];
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor, which reads pos first and then the
		// array.
		dest.writeString(this.pos);
		dest.writeBooleanArray(this.dataModelArray);
	}

	protected SearchProtocolInfo(Parcel in) {
		this.pos = in.readString();
		// The array length comes from the parcel, so it is whatever the writer sent.
		this.dataModelArray = in.createBooleanArray();
	}

	public static final Parcelable.Creator<SearchProtocolInfo> CREATOR = new Parcelable.Creator<SearchProtocolInfo>() {
		@Override
		public SearchProtocolInfo createFromParcel(Parcel source) {
			return new SearchProtocolInfo(source);
		}

		@Override
		public SearchProtocolInfo[] newArray(int size) {
			return new SearchProtocolInfo[size];
		}
	};
}
