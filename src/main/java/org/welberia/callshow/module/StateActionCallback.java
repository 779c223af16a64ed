package org.welberia.callshow.module;

/**
 * Resumes a state change once the caller lookup is done.
 */
final class StateActionCallback implements CallStateListener.ActionCallback {
    private final CallStateTracker tracker;
    private final int state;
    private final String dismiss;

    StateActionCallback(CallStateTracker tracker, int state, String dismiss) {
        this.tracker = tracker;
        this.state = state;
        this.dismiss = dismiss;
    }

    @Override
    public void onComplete() {
        tracker.handleState(state, dismiss);
    }
}
