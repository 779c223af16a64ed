/*
 * Stand-in for the analytics SDK's event service (the service that stores and uploads the
 * events is not in the tree and is not rebuilt): once started it registers itself with
 * ServiceLocator and keeps each event the trackers hand it, with the module, the host's
 * AnalyticsConfig values and the module's options and properties.
 */
package sdk.service;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.IAnalyticsService;

public final class AnalyticsService implements IAnalyticsService {

    /** One event as the service received it. */
    public static final class Event {
        public final String module;
        public final int what;
        public final Bundle values;
        public final long time;

        Event(String module, int what, Bundle values, long time) {
            this.module = module;
            this.what = what;
            this.values = values;
            this.time = time;
        }
    }

    public final AnalyticsConfig config;
    public final List<Event> events = new ArrayList<Event>();
    public final Map<String, String> properties = new HashMap<String, String>();
    public String userId;

    private AnalyticsService(AnalyticsConfig config) {
        this.config = config;
    }

    /** Starts the service for the host's config; the trackers find it from then on. */
    public static AnalyticsService init(Context context, AnalyticsConfig config) {
        AnalyticsService service = new AnalyticsService(config);
        ServiceLocator.register(ServiceLocator.getServiceName(), service);
        return service;
    }

    @Override
    public synchronized void dispatch(String moduleName, int what, Bundle values, int policy,
            int sendPolicy, long recordTime, boolean immediate, boolean reportEnabled) {
        if (reportEnabled) {
            Bundle copy = values != null ? new Bundle(values) : new Bundle();
            copy.putString("version_s", config.getVersion());
            copy.putInt("product_l", config.getProductCode());
            events.add(new Event(moduleName, what, copy, recordTime));
        }
    }

    @Override
    public int getPolicy() {
        return AnalyticsConfig.SendPolicy.AUTO.ordinal();
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public synchronized void setOption(String moduleName, String prop, boolean value,
            boolean immediate) {
        properties.put(moduleName + "." + prop, String.valueOf(value));
    }

    @Override
    public synchronized void setProperty(String moduleName, String prop, String value,
            String substitute) {
        properties.put(moduleName + "." + prop, value != null ? value : substitute);
    }

    /** The events received so far for a module. */
    public synchronized List<Event> eventsOf(String module) {
        List<Event> list = new ArrayList<Event>();
        for (Event e : events) {
            if (e.module.equals(module)) {
                list.add(e);
            }
        }
        return list;
    }
}
