package org.galvalor.stark.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The sources (source id + placement id) that hold a loaded ad, per request session.
 */
public final class AdCache {
    private static AdCache instance;
    private final Map<String, Set<String>> sessions = new HashMap<>();

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    synchronized void put(String sessionId, String sourceKey) {
        Set<String> keys = sessions.get(sessionId);
        if (keys == null) {
            keys = new HashSet<>();
            sessions.put(sessionId, keys);
        }
        keys.add(sourceKey);
    }

    public synchronized void remove(String sessionId, String sourceKey) {
        Set<String> keys = sessions.get(sessionId);
        if (keys != null) {
            keys.remove(sourceKey);
            if (keys.isEmpty()) {
                sessions.remove(sessionId);
            }
        }
    }
}
