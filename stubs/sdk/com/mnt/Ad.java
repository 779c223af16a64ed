package com.mnt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mnt (Bat) ad SDK: one plain ad, named with its placement id, with an empty
 * creative for each size asked.
 */
public final class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String name;
    private final Map<String, List<String>> creatives = new HashMap<>();

    Ad(String name, String[] creativeSizes) {
        this.name = name;
        for (String size : creativeSizes) {
            creatives.put(size, Collections.singletonList(""));
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getIcon() {
        return "";
    }

    public Map<String, List<String>> getCreatives() {
        return creatives;
    }
}
