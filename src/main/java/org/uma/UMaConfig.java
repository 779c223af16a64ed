package org.uma;

/**
 * Holds library-wide constants: the log tag prefix and the logging switch, which is off.
 */
public class UMaConfig {

    /**
     * All UMa log tag is prefixed with this
     */
    public static final String TAG_PREFIX = "UMA.";

    /**
     * Flag to turn on all logs
     */
    public static final boolean DEBUG = false;

}
