/*
 * A Runnable that, when run, reinitializes NotifyConfig with the context given to its constructor,
 * on whichever thread runs it.
 */
package org.galvalor.notifier;

import android.content.Context;

import org.lormetor.notify.NotifyConfig;

public final class NotifyRunnable implements Runnable {
	final Context context;

	final NotificationScheduler scheduler;

	public NotifyRunnable(NotificationScheduler scheduler, Context context) {
		this.scheduler = scheduler;
		this.context = context;
	}

	@Override
	public final void run() {
		NotifyConfig.reinit(context);

	}

}
