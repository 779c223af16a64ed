package org.ralmeno.hotwordrank.model;

/**
 * One tab of the rank board: its category name and whether it is the selected one.
 */
public class TabItem {
    public String title;
    public boolean selected;
}
