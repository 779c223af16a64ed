/*
 * Callback for handling a click on a native ad's view.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

public interface NativeAdDelegate {

    void handleClick(View view);

}
