package app.model;

/**
 * The card list item of the charge-complete card: the charge's start and its predicted shortest,
 * longest and expected durations, in milliseconds.
 */
public class PredictionEntry extends CardEntry {
    public long elapsed;
    public long low;
    public long high;
    public long total;
    public Object extra;

    public PredictionEntry() {
        super(2);
    }
}
