package org.ellalor.account.core.model;

/**
 * The reply of user/bind and user/unbind. The profile screens use only its type.
 */
public class BindInfo {
}
