/*
 * Receives buy and reward result strings, either of which may be null.
 */
package org.ellalor.credit.game;

import android.support.annotation.Nullable;

public interface ClientCallJsCallback {

    void sendBuyResult(@Nullable String result);

    void sendRewardResult(@Nullable String result);

}
