/*
 * Mutable holder for one search-type entry: an integer type, a selected flag, a channel name and
 * an SEChannelInfo. The constructor sets only the type and the selected flag. Name and channel
 * info stay null until their setters are called.
 */
package org.solrirel.searchlocker.widget;

import org.solrirel.searchprotocol.lib.SEChannelInfo;

public class LockerTypeSearchInfo {
    public boolean isSelect = false;
    public int searchType;
    /**
     * Package-private, so classes in this package can also set it directly without the setter.
     */
    SEChannelInfo seChannelInfo;
    private String channelName;

    public LockerTypeSearchInfo(int standardType, boolean isSelected) {
        this.searchType = standardType;
        this.isSelect = isSelected;
    }


    public String getChannelName() {
        return channelName;
    }


    public boolean getIsSelect() {
        return isSelect;
    }

    public SEChannelInfo getSeChannelInfo() {
        return seChannelInfo;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public void setSeChannelInfo(SEChannelInfo seChannelInfo) {
        this.seChannelInfo = seChannelInfo;
    }
}
