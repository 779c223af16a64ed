package org.welberia.callshow.module;

/**
 * Resumes a call event once the caller lookup is done.
 */
final class EventActionCallback implements CallStateListener.ActionCallback {
    private final CallStateTracker tracker;
    private final int event;
    private final String data;

    EventActionCallback(CallStateTracker tracker, int event, String data) {
        this.tracker = tracker;
        this.event = event;
        this.data = data;
    }

    @Override
    public void onComplete() {
        tracker.handleEvent(event, data);
    }
}
