package sdk.filter;

import android.os.Bundle;

/** Decides whether an event is handed on to the analytics service. */
public interface EventFilter {
    boolean accept(int what, Bundle values);
}
