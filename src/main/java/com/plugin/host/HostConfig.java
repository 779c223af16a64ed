/*
 * Abstract host settings: a subclass supplies the Application and provides the error reporter,
 * persistent process name, statistics logger and launcher activity name, which HummingBird reads
 * after init.
 */
package com.plugin.host;

import android.app.Application;

import com.hb.proxy.ErrorReporter;
import com.hb.proxy.IStatisticsLogger;

public abstract class HostConfig {
	
	Application application;
	
	public HostConfig(Application context){
		application = context;
	}
	
	public abstract ErrorReporter getReporter();
	
	public abstract String getPersistProcess();
	
	public abstract IStatisticsLogger getLogger();
	
	public abstract String getLauncherActivityName();
	
}
