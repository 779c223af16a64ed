package sdk.service;

import java.util.HashMap;
import java.util.Map;

import org.zenlatec.analytics.IAnalyticsService;

/**
 * Finds the analytics service by name. The service registers itself when it starts; before that
 * the trackers find none and drop their events.
 */
public final class ServiceLocator {
    private static final Map<String, IAnalyticsService> services =
            new HashMap<String, IAnalyticsService>();

    public static String getServiceName() {
        return "analytics";
    }

    public static synchronized void register(String name, IAnalyticsService service) {
        services.put(name, service);
    }

    public static synchronized IAnalyticsService getInterface(String name) {
        return services.get(name);
    }
}
