package app.bean;

/**
 * An app the lock screen's camera button can open; selected marks the chosen one.
 */
public class LockerAppItem {
    public final String packageName;
    public final CharSequence label;
    public boolean selected;

    public LockerAppItem(String packageName, CharSequence label) {
        this.packageName = packageName;
        this.label = label;
    }
}
