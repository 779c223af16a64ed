/*
 * Lazily creates one process-wide holder whose HandlerThread, named "WorkThread", is started in
 * the constructor. Callers get it through getThread.
 */
package org.solrirel.litebrowser.app.base;

import android.os.HandlerThread;

public class WorkThread {
	private HandlerThread thread;
	private static volatile WorkThread instance;
	private WorkThread() {
		try {
			if (thread == null) {
				thread = new HandlerThread("WorkThread");
			}
			thread.start();
		} catch (Throwable t) {
		}
	}
	
	/**
	 * The method is synchronized on the class, so concurrent first calls create only one instance
	 * and start only one thread.
	 */
	public synchronized static WorkThread getInstance() {
		if(instance == null) {
			instance = new WorkThread();
		}
		return instance;
	}
	
	public HandlerThread getThread(){
		return thread;
	}
}
