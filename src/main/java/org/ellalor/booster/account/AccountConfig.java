package org.ellalor.booster.account;

/**
 * The booster's account settings.
 */
public final class AccountConfig {

    /**
     * The profile fields (their save codes) a user fills to complete the profile: nickname,
     * region, about me, ID, hobbies, education, address, occupation, gender.
     */
    public static final int[] PROFILE_SCOPE = {309, 310, 311, 312, 313, 320, 321, 322, 323};
}
