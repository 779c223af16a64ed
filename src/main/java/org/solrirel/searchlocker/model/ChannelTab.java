package org.solrirel.searchlocker.model;

import org.solrirel.searchprotocol.lib.SEChannelInfo;

/**
 * One channel tab of the result page and whether it is the selected one.
 */
public class ChannelTab {
    public SEChannelInfo channelInfo;
    public boolean selected;
}
