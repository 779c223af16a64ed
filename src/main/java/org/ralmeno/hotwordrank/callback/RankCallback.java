/*
 * Interface through which a host app is told when a rank item is clicked and when a rank list's
 * scroll state changes.
 */
package org.ralmeno.hotwordrank.callback;

import org.solrirel.searchprotocol.lib.model.TopRankDetail;

public abstract interface RankCallback {
  public abstract void onDetailClicked(TopRankDetail detail);

  public abstract void onListScrolled();
}
