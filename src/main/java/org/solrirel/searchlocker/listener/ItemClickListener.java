/*
 * Callback that hands the chosen ChannelTab to the registered click handler.
 */
package org.solrirel.searchlocker.listener;

import org.solrirel.searchlocker.model.ChannelTab;

public interface ItemClickListener {

    void onItemClick(ChannelTab channelTab);

}
