/*
 * Runs the base initializer's init, then starts AdClickTracker with the same context.
 */
package starter;

import android.content.Context;

import com.taldario.throne.start.ThroneInitializer;

import app.locker.track.AdClickTracker;

public final class ThroneStarter extends ThroneInitializer {
    @Override
    public final void init(Context context) {
        super.init(context);
        AdClickTracker.track(context);
    }
}
