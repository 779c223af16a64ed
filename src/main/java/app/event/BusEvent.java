package app.event;

/**
 * The locker's EventBus event: a code saying what happened, with its data and an optional extra.
 * EventBus delivers by class, so every locker poster and subscriber uses this one class.
 */
public class BusEvent {
    public final int code;
    public final Object data;
    public final Object extra;

    public BusEvent(int code) {
        this(code, null, null);
    }

    public BusEvent(int code, Object data) {
        this(code, data, null);
    }

    public BusEvent(int code, Object data, Object extra) {
        this.code = code;
        this.data = data;
        this.extra = extra;
    }
}
