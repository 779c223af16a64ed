/*
 * Plain mutable holder for one suggestion: an int type field, a title, a URL, a touch icon URL and
 * a raw favicon byte array.
 */
package org.solrirel.litebrowser.widgets.addressbar;

public class AddressSuggestionItem {
    public static final int TYPE_BOOKMARK = 1;
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_SEARCH_SUGGESTION = 3;
    public static final int TYPE_INPUT_URL_SUGGESTION = 4;

    public int type;
    public String title;
    public String url;
    public String touchiconUrl;
    public byte[] favicon;
}
