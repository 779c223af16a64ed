/*
 * A Runnable that, when run, reinitializes AppExitMonitor with the context given to its
 * constructor, on whichever thread runs it.
 */
package org.galvalor.notifier;

import android.content.Context;

import org.welberia.appexit.monitor.AppExitMonitor;

public final class MonitorRunnable implements Runnable {
	final Context context;

	final NotificationScheduler scheduler;

	public MonitorRunnable(NotificationScheduler scheduler, Context context) {
		this.scheduler = scheduler;
		this.context = context;
	}

	@Override
	public final void run() {
		AppExitMonitor.reinit(context);

	}

}
