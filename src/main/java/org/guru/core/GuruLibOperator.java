package org.guru.core;

import android.content.Context;

/**
 * Runs the Guru library in the host's process; the host supplies the profile and the declared
 * events through its own operator.
 */
public abstract class GuruLibOperator {
    protected final Context context;

    protected GuruLibOperator(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract void start();

    /** The host's client id was cleared; what was recorded under the old one is dropped. */
    public abstract void onClientIdReset();
}
