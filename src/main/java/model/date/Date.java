/*
 * Calendar day with view flags for selection, enabling, weekend and today. Ordering compares year,
 * then month, then day, and ignores the flags.
 */
package model.date;

public final class Date implements Comparable {
    public int day;
    public int month;
    public int year;
    public boolean selected;
    public boolean enabled;
    public boolean weekend;
    public boolean today;

    @Override
    public int compareTo(Object other) {
        return compareWith((Date) other);
    }

    /**
     * Only the sign is meaningful: the result is the difference of the first unequal field, e.g.
     * months 3 and 5 give -2.
     */
    public final int compareWith(Date other) {
        if (year == other.year) {
            if (month == other.month)
                return day - other.day;
            return month - other.month;
        }
        return year - other.year;
    }

    @Override
    public String toString() {
        return day + "-" + month + "-" + year;
    }
}
