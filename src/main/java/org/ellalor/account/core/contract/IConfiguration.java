package org.ellalor.account.core.contract;

/**
 * The host app's settings for the account SDK, handed to AccountSDK.Builder.initConfiguration.
 */
@NotProguard
public interface IConfiguration {
    /**
     * Login types the host allows; -4900 allows all of them.
     */
    int[] allowLoginType();

    String getAppId();

    int getClientType();

    String getNewClientId();
}
