package com.lib.ads.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.lib.ads.AdActionHandler;
import com.lib.ads.R;

/**
 * The big ad of a page's bottom: its button asks before it opens the ad.
 */
public class BigAdsViewBottom extends BigAdsView {

    public BigAdsViewBottom(Context context) {
        super(context);
    }

    public BigAdsViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialogEntrance(View button, final AdActionHandler handler) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.big_ad_open_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.handle();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
