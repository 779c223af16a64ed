/*
 * Holds one grid entry: a thumbnail, title, subtitle, content URI and a call-log type code.
 */
package com.lorvovia.org.recentcard.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

/** the card item for recent card. */
public final class RecentCard {
    public Bitmap thumbnail;
    public String title;
    public String subtitle;
    public Uri uri;
    public int type;


    private boolean selected = false;
}
