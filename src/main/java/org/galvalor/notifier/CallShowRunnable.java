/*
 * A Runnable that, when run, initializes CallShowConfig with the context given to its constructor,
 * on whichever thread runs it.
 */
package org.galvalor.notifier;

import android.content.Context;

import org.welberia.callshow.config.CallShowConfig;

public final class CallShowRunnable implements Runnable {
	final Context context;

	final NotificationScheduler scheduler;

	public CallShowRunnable(NotificationScheduler scheduler, Context context) {
		this.scheduler = scheduler;
		this.context = context;
	}

	@Override
	public final void run() {
		CallShowConfig.init(context);

	}

}
