/*
 * Lazily created singleton that owns one BatteryTimePredictManager, bound to the application
 * context and to the looper of a single HandlerThread that starts when the class loads.
 */
package battery.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;

import com.ralvovio.battery.lib.predict.BatteryTimePredictManager;

/**
 * Holds the battery change watcher, running on a shared worker thread.
 */
@SuppressLint("NewApi")
public final class BatteryMonitor {

	private static BatteryMonitor instance;

	public BatteryTimePredictManager watcher;

	/**
	 * Started in the static block, so a looper exists before any constructor asks for it with
	 * getLooper.
	 */
	private static final HandlerThread workerThread = new HandlerThread("light-work");
	/**
	 * Static and set by the constructor. Because only one instance is ever built, it holds the
	 * first caller's application context.
	 */
	private static Context appContext;

	static {
		workerThread.start();
	}

	/**
	 * Synchronized so that only one instance is built. The context passed on later calls is
	 * ignored.
	 */
	public static synchronized BatteryMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new BatteryMonitor(context);
		}
		return instance;
	}

	private BatteryMonitor(Context ctx) {
		appContext = ctx.getApplicationContext();
		watcher = new BatteryTimePredictManager(appContext, workerThread.getLooper());
	}

}
