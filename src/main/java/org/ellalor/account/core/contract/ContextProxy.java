package org.ellalor.account.core.contract;

import android.content.Context;

/**
 * The screen a login runs for.
 */
public interface ContextProxy {
    Context getContext();

    boolean isFinishing();
}
