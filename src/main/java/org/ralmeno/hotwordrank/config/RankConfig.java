/*
 * Holds process-wide static settings that the rank rows and views read when they report events:
 * the statistics reporter and the source tag. Building a RankConfig copies both values from a
 * ConfigBuilder into the static fields, so the most recent construction overwrites earlier ones.
 */
package org.ralmeno.hotwordrank.config;

import org.ralmeno.hotwordrank.callback.StatsReporter;

public final class RankConfig {
    public static RankConfig instance;
    public static String fromSource;
    public static StatsReporter reporter;

    private RankConfig(ConfigBuilder builder) {
        reporter = builder.reporter;
        fromSource = builder.source;
    }

    public RankConfig(ConfigBuilder builder, byte unused) {
        this(builder);
    }

    public static final class ConfigBuilder {
        public static ConfigBuilder instance;
        public StatsReporter reporter;
        /**
         * Default source tag, sent as from_source_s in every event unless a builder replaces it.
         */
        String source = "ter_locker";

        public static synchronized void createInstance() {
            if (instance == null) {
                instance = new ConfigBuilder();
            }
        }
    }
}
