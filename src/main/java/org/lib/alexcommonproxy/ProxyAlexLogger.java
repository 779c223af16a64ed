package org.lib.alexcommonproxy;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

/**
 * The modules' door to the app's analytics: show and click events go out through the zenlatec
 * tracker of their module, the reporter's events through the "default" one, and a module's
 * states when it registers.
 */
public final class ProxyAlexLogger {

    public interface ProxyAlexReporter {
        void logEvent(int eventId, Bundle params);
    }

    public interface ProxyAlexStateReporter {
        void logEventState(Bundle states);
    }

    /** Event ids of a page or card shown and of a click, as the app's other loggers send them. */
    static final int EVENT_SHOW = 67240565;
    static final int EVENT_CLICK = 67262581;
    static final int EVENT_STATE = 67244405;

    private static final Map<String, ModuleTracker> trackers = new HashMap<String, ModuleTracker>();

    private static final ProxyAlexReporter reporter = new ProxyAlexReporter() {
        @Override
        public void logEvent(int eventId, Bundle params) {
            tracker("default").logEvent(eventId, params);
        }
    };

    private static synchronized ModuleTracker tracker(String module) {
        ModuleTracker tracker = trackers.get(module);
        if (tracker == null) {
            tracker = ModuleTracker.create(module);
            trackers.put(module, tracker);
        }
        return tracker;
    }

    public static ProxyAlexReporter getIProxyAlexReporter() {
        return reporter;
    }

    /** Sends the module's states as its state reporter gives them when the module registers. */
    public static void registerModule(String module, ProxyAlexStateReporter stateReporter) {
        Bundle states = new Bundle();
        stateReporter.logEventState(states);
        tracker(module).logEvent(EVENT_STATE, states);
    }

    public static void logSimpleXALShow(String module, String name) {
        logSimpleXALShow(module, name, null);
    }

    public static void logSimpleXALShow(String module, String name, String from) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        if (from != null) {
            params.putString("from_source_s", from);
        }
        tracker(module).logEvent(EVENT_SHOW, params);
    }

    public static void logSimpleXALClick(String module, String name, String container) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        params.putString("container_s", container);
        tracker(module).logEvent(EVENT_CLICK, params);
    }
}
