package org.galvalor.stark.interstitial;

/**
 * Why an interstitial load ended; code is the value the reports carry.
 */
public enum InterstitialErrorCode {
    RESULT_0K("0"),
    UNSPECIFIED("1001"),
    NETWORK_TIMEOUT("1002"),
    NETWORK_NO_FILL("1003"),
    NETWORK_INVALID_REQUEST("1004"),
    NETWORK_INVALID_INTERNAL_STATE("1005"),
    NETWORK_RETURN_NULL_RESULT("1006"),
    CONNECTION_ERROR("1007"),
    SERVER_ERROR("1008"),
    NULL_CONTEXT("1010"),
    INTERSTITIAL_ADAPTER_NOT_FOUND("1013"),
    LOADER_CANCEL("1014"),
    INVALID_PARAMETER("1018");

    public final String code;

    InterstitialErrorCode(String code) {
        this.code = code;
    }
}
