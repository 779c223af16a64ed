package org.galvalor.stark.nativeads;

/**
 * Why a native load ended; code is the value the reports carry.
 */
public enum NativeErrorCode {
    RESULT_0K("0"),
    UNSPECIFIED("1001"),
    NETWORK_TIMEOUT("1002"),
    NETWORK_NO_FILL("1003"),
    NETWORK_INVALID_REQUEST("1004"),
    NETWORK_INVALID_PARAMETER("1005"),
    NETWORK_RETURN_NULL_RESULT("1006"),
    CONNECTION_ERROR("1007"),
    SERVER_ERROR("1008"),
    INTERNAL_ERROR("1009"),
    NULL_CONTEXT("1010"),
    IMAGE_URL_EMPTY("1011"),
    IMAGE_DOWNLOAD_FAILURE("1012"),
    NATIVE_ADAPTER_NOT_FOUND("1013"),
    LOADER_CANCEL("1014"),
    STARK_CLOSED("1015"),
    DUPLICATE_AD("1016"),
    NO_APPKEY("1017");

    public final String code;

    NativeErrorCode(String code) {
        this.code = code;
    }
}
