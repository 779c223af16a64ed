package org.welberia.callshow.model;

/**
 * A finished or missed call as the tracker reports it (number, duration in seconds, contact found
 * or not), also the latest call-log row of a number (date).
 */
public final class CallLogEntry {
    public String number;
    public String duration;
    public boolean isOutgoing;
    public boolean isContact;
    public String name;
    public String contactId;
    public int recordType;
    public String detail;
    public long date;
}
