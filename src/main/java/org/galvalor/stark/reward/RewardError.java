package org.galvalor.stark.reward;

/**
 * Why a rewarded-video load ended; code is the value the reports carry.
 */
public enum RewardError {
    RESULT_0K("0"),
    UNSPECIFIED("1001"),
    NETWORK_TIMEOUT("1002"),
    NETWORK_NO_FILL("1003"),
    NETWORK_INVALID_REQUEST("1004"),
    NETWORK_INVALID_INTERNAL_STATE("1005"),
    CONNECTION_ERROR("1007"),
    NULL_CONTEXT("1010"),
    REWARD_ADAPTER_NOT_FOUND("1013"),
    LOADER_CANCEL("1014"),
    INVALID_PARAMETER("1018"),
    VIDEO_PLAYER_ERROR("1019");

    public final String code;

    RewardError(String code) {
        this.code = code;
    }
}
