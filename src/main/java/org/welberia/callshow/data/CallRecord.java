package org.welberia.callshow.data;

/**
 * The contact found for a number: its name, id and phone type.
 */
public final class CallRecord {
    public String contactName;
    public String recordId;
    public int recordType;
}
