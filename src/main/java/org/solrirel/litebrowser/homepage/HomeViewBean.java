/*
 * Row descriptor for the home list that holds only a view type. The constants are the type codes
 * HomeRecycleViewAdapter switches on, and 0 is the code it reports for missing rows.
 */
package org.solrirel.litebrowser.homepage;

public class HomeViewBean {

    public static final int TYPE_LANG_CHANNEL_USE = 0;
    public static final int TYPE_TOP_TITLE_VIEW = 1;
    public static final int TYPE_SEARCH_BAR = 2;
    public static final int TYPE_BIG_AD_VIEW = 3;
    public static final int TYPE_TOP_SITE_VIEW = 4;


    public int mType;

    public HomeViewBean(int type) {
        mType = type;
    }
}
