/*
 * Holds one calendar event for the card. The id is fixed at construction, while every other field
 * is public, filled in afterwards and starts as null, zero or false. CalendarCardView reads
 * eventId, startTime and endTime to open the event in the calendar app.
 */
package com.lorvovia.org.calendarcard.model;

/**
 * 日历事件
 */

public final class CalendarEvent {
    public final long eventId;

    public String title;
    private String description;
    public String location;
    public long startTime;
    public long endTime;
    public boolean allDay;
    public String notes;
    /** The start and end as the card shows them, set when the card binds the event. */
    public String startTimeText;
    public String endTimeText;

    public CalendarEvent(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public final String toString() {
        // Omits location, notes and the two display texts; description is read only here.
        return "CalendarEvent{"
                + "id="
                + this.eventId
                + ", title='"
                + this.title
                + '\''
                + ", description='"
                + this.description
                + '\''
                + ", startTime="
                + this.startTime
                + ", allDay="
                + this.allDay
                + ", endTime="
                + this.endTime
                + '}';
    }
}
