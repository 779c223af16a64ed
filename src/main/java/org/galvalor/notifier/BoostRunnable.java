/*
 * A Runnable that, when run, resets the NotifyCleanAdsProp instance with the context given to its
 * constructor, on whichever thread runs it.
 */
package org.galvalor.notifier;

import android.content.Context;

import org.lormetor.notify.clean.ads.NotifyCleanAdsProp;

public final class BoostRunnable implements Runnable {
	final Context context;

	final NotificationScheduler scheduler;

	public BoostRunnable(NotificationScheduler scheduler, Context context) {
		this.scheduler = scheduler;
		this.context = context;
	}

	@Override
	public final void run() {
		NotifyCleanAdsProp.resetInstance(context);

	}

}
