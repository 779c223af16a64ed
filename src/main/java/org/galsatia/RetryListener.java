/*
 * Listener that NetworkClient's async path notifies before it re-sends a failed call.
 */
package org.galsatia;

public interface RetryListener {

    public boolean canRetry();

    public void onRetry();
}
