package org.galvalor.stark.nativeads.impression;

import android.view.View;

/**
 * An ad whose impression is counted once its view has been on screen long enough.
 */
public interface ImpressionInterface {
    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
