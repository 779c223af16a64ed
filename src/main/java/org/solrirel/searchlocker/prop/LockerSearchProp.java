/*
 * Reads three on/off switches for the locker search UI from the s_l_global.prop file through
 * BasicProp, shared as one lazily created instance.
 */
package org.solrirel.searchlocker.prop;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class LockerSearchProp extends BasicProp {
    // show rank for hot word in locker.
    public static final String SEARCH_SHOW_HOTWORD_RANK = "search_show_hotword_rank";
    
    // show header for se item in locker.
    public static final String SEARCH_SHOW_SE_HEADER = "search_show_se_header";
    
    // upload search text to xal.
    public static final String UPLOAD_SEARCH_TEXT = "upload_search_text";

    public static final String PROP_FILE = "s_l_global.prop";

    private static volatile LockerSearchProp instance = null;

    public static LockerSearchProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerSearchProp.class) {
                if (instance == null) {
                    instance = new LockerSearchProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance with a freshly loaded one; objects already handed out keep
     * their old values, so callers must call getInstance again to see a reload.
     */
    public static void reload(Context context) {
        synchronized (LockerSearchProp.class) {
            instance = new LockerSearchProp(context.getApplicationContext());
        }
    }

    private LockerSearchProp(Context context) {
        super(context, PROP_FILE);
    }

    /**
     * Each switch is on only when the stored integer is exactly 1; a missing key reads as 0 and so
     * as off.
     */
    public boolean isUploadTextToXal() {
        return getInt(UPLOAD_SEARCH_TEXT, 0) == 1;
    }
    
    public boolean showHotWordRank() {
        return getInt(SEARCH_SHOW_HOTWORD_RANK, 0) == 1;
    }

    public boolean showSEHeader() {
        return getInt(SEARCH_SHOW_SE_HEADER, 0) == 1;
    }

}
