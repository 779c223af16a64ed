package org.ellalor.account.core.model;

/**
 * The reply of user/bind and user/unbind. The profile screens use only its type.
 */
public class BindInfo {
    /**
     * The login type of the sign-in, data.account_type.
     */
    public int mType;
}
