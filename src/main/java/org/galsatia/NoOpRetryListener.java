/*
 * RetryListener that always reports no retry and ignores every retry notice.
 */
package org.galsatia;

public class NoOpRetryListener implements RetryListener {

    @Override
    public final boolean canRetry() {
        return false;
    }

    @Override
    public final void onRetry() {
        // do nothing
    }
}
