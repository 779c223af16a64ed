/*
 * Mutable holder for one home-page tile: link, title, icon address, background colour, ordering
 * position and a few flags. Every field defaults to an empty string, zero, false or white, so none
 * starts null.
 */
package org.solrirel.litebrowser.homepage.loader;

import android.graphics.Color;

public class HomeRecordInfo {

    public static final boolean DEBUG = false;

    public int id = 0;
    public String key = "";
    public String title = "";
    public String url = "";
    public String imgUrl = "";
    public int bgColor = Color.WHITE;

    public boolean deepColor = false;
    public int pos = 0;
    public int colorIndex = 0;

    public boolean isDel = false;

    public String word = "";

    /**
     * Overwrites each field of info1 with info2's value; strings are shared references.
     */
    public static final void copy(HomeRecordInfo info1, HomeRecordInfo info2){
        info1.id = info2.id;
        info1.key = info2.key;
        info1.title = info2.title;
        info1.url = info2.url;
        info1.imgUrl = info2.imgUrl;
        info1.bgColor = info2.bgColor;
        info1.deepColor = info2.deepColor;
        info1.pos = info2.pos;
        info1.colorIndex = info2.colorIndex;
        info1.isDel = info2.isDel;
        info1.word = info2.word;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
