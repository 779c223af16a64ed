/*
 * Key strings and integer codes kept as interface constants. Interface fields are implicitly
 * public static final, so they are used without an instance and, being compile-time constants, are
 * inlined where they are used.
 */
package org.ellalor.account.core.constant;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public interface AlexConstant {
    String PARAM_TRIGGER = "trigger_s";
    String PARAM_FROM_SOURCE = "from_source_s";
    String PARAM_TO_DESTINATION = "to_destination_s";
    String PARAM_TEXT = "text_s";
    String PARAM_URL = "url_s";
    String PARAM_ACTION = "action_s";
    String PARAM_CATEGORY = "category_s";
    String PARAM_NAME = "name_s";
    String PARAM_TYPE = "type_s";
    String PARAM_FLAG = "flag_s";
    String FROM_STATE = "f_sta_s";
    String TO_STATE = "t_sta_s";
    String PARAM_RESULT_CODE = "result_code_s";

    int XALEX_CLICK = 67262581;
    int XALEX_SHOW = 67240565;
    int XALEX_OPERATION = 67244405;
    int XALEX_URL_REQUEST = 67244149;
}
