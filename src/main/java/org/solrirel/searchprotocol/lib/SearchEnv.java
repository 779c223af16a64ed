/*
 * Shared constants: the broadcast action and the intent extra keys that SearchProtocolManager puts
 * on its intents, the data-type strings carried in those intents, integer type codes, and the
 * config file name that SearchDataCache reads and writes.
 */
package org.solrirel.searchprotocol.lib;

public class SearchEnv {
    public static final String EXTRA_ACTION_SEARCH = "extra_search_action";
    public static final String ACTION_SEARCH = "search_action";
    /**
     * Serves both as the intent action and as the extra key whose value is one of the
     * SEARCH_BROADCAST_TYPE_ strings.
     */
    public static final String SEARCH_BROADCAST = "search_local_broadcast";
    static final String TAG = "SE";
    public static final String QA_TAG = "Test_SE";
    public static final String SEARCH_BROADCAST_TYPE_SE = "search_broadcast_type_se";
    public static final String SEARCH_BROADCAST_TYPE_TOPSITE = "search_broadcast_type_topsite";
    public static final String SEARCH_BROADCAST_TYPE_TOP_RANK = "search_broadcast_type_top_rank";
    public static final String SEARCH_BROADCAST_TYPE_HW = "search_broadcast_action_hw";
    public static final String EXTRA_UPDATE_DATA = "search_update_data";
    public static final String SEARCH_BROADCAST_POS = "search_broadcast_pos";
    public static final String SEARCH_BROADCAST_INIT = "search_broadcast_init";
    public static final String SEARCH_BROADCAST_REQUEST_AND_PARSE_SUCCESS = "search_broadcast_request_and_parse_success";
    public static final String SEARCH_BROADCAST_HAS_RECEIVED_SUCCESS = "search_broadcast_has_received_success";
    public static final boolean DEBUG = false;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MANUAL = 1;
    public static final int TYPE_GP = 2;
    public static final int TYPE_SOCIAL_WEB = 3;
    public static final int TYPE_BUSINESS_WORD = 4;
    public static final int TYPE_DEEPLINK = 5;
    /**
     * Package-private. It is resolved through getFileStreamPath, so it names a file in the app's
     * files directory.
     */
    static final String SEARCH_CONFIG_NAME ="se_hw.db";
}
