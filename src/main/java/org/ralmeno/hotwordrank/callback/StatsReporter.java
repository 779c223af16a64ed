/*
 * Receives each statistics event as a Bundle of string key-value pairs.
 */
package org.ralmeno.hotwordrank.callback;

import android.os.Bundle;

public interface StatsReporter {
  public abstract void report(Bundle event);
}
