/*
 * Holds a reward's type string and integer amount through getters and setters, with no validation.
 */
package org.galvalor.stark.interstitial.common;

public class RewardTerm {
    private String type;
    private int amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
