package app.model;

/**
 * The card list item of the low-battery card: count is the battery level it was posted at.
 */
public class CounterItem extends CardEntry {
    public int count;

    public CounterItem() {
        super(3);
    }
}
