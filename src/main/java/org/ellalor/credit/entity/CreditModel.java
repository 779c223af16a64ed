/*
 * Shared name, timestamp and credit fields for the credit record models; timestamp starts at -1.
 */
package org.ellalor.credit.entity;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public abstract class CreditModel extends BaseModel {
    public String name;
    public long timestamp = -1;
    public long credit;
}
