/*
 * String labels held as interface constants: three with an "AC_op_" prefix and four click names,
 * one for each login method.
 */
package org.ellalor.account.core.constant;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public interface AlexStatistic {
    String OP_LOGIN = "AC_op_login";
    String OP_AUTH = "AC_op_auth";
    String OP_PROFILE = "AC_op_profile";

    String CLICK_LOGIN_FACEBOOK = "click_login_facebook";
    String CLICK_LOGIN_GOOGLE = "click_login_google";
    String CLICK_LOGIN_ACCOUNTKIT_PHONE = "click_login_accountkit_phone";
    String CLICK_LOGIN_ACCOUNTKIT_EMAIL = "click_login_accountkit_email";
}
