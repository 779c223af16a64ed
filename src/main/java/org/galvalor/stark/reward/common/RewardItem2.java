package org.galvalor.stark.reward.common;

/**
 * What a watched video grants.
 */
public class RewardItem2 {
    public String type;
    public int amount;
}
