/*
 * Long-running started service that owns the locker's broadcast receiver and call-state listening.
 * onCreate sets the static running flag, builds the receiver and subscribes the phone listener;
 * the first onStartCommand registers the receiver for package, screen, wallpaper, system-dialog,
 * alarm and locker-open actions and restarts the ChargingManager scan; onDestroy undoes these
 * steps. Screen events update ChargingManager's shared state, which other classes read to decide
 * what to show.
 */
package com.taldario.battery;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.guide.DeviceStateHelper;
import com.taldario.coexist.CoexistHelper;
import com.taldario.coexist.CoexistManager;
import com.taldario.notification.receiver.PhoneCallListener;
import com.taldario.notification.receiver.SmsNotificationHelper;
import config.remote.LockerRemoteConfig;
import app.timeline.TimelineRefresher;
import app.timeline.TimelineStore;
import app.timeline.WallpaperState;
import app.event.BusEvent;

import org.greenrobot.eventbus.EventBus;

/***
 * Background service of the locker: registers the package, screen, wallpaper, system dialog
 * and alarm receivers and listens to the call state while it runs.
 */
public final class ChargingCoreService extends Service {
    
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean running = false;
    private Context appContext;
	private ChargingEventReceiver eventReceiver;
	private PhoneCallListener phoneListener;
	/**
	 * Guards registration so later startService calls, which each reach onStartCommand, do not
	 * register the receiver again.
	 */
	private boolean receiversRegistered = false;
	
	/**
	 * Starts the service only when coexistence allows it, otherwise defers to
	 * CoexistHelper.handleBlocked; any exception, such as the IllegalStateException Android 8 and
	 * later throw for background starts, is swallowed.
	 */
	public static void start(Context context) {
		try {
			if (CoexistManager.getInstance(context).isCoexistEnabled()) {
				Intent intent  = new Intent(context, ChargingCoreService.class);
				context.startService(intent);
			} else {
				CoexistHelper.handleBlocked(context);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

    /**
     * Monitors events of package installs and removals and screen on/off.
     */
    private static final class ChargingEventReceiver extends BroadcastReceiver {
    	private ChargingCoreService service;
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Screen on clears the locked state in normal mode, or sets screenOn false in legacy
            // mode, then posts event 3000021.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            	if (!DeviceStateHelper.isLegacyMode()) {
            		ChargingManager.getInstance(context).setLocked(false);
            	} else {
            		ChargingManager.getInstance(context).setActive(false);
            	}
            	
                EventBus ebus = EventBus.getDefault();
                BusEvent event = new BusEvent(3000021);
                ebus.post(event);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            	if (!DeviceStateHelper.isLegacyMode()) {
            		ChargingManager.getInstance(context).setLocked(true);
            	} else {
            		ChargingManager.getInstance(context).setActive(true);
            	}
            	
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) 
            		|| Intent.ACTION_PACKAGE_REMOVED.equals(action)){

            } else if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
            	TimelineRefresher timelineRefresher = TimelineRefresher.getInstance(context);
            	int wstate = WallpaperState.getState(timelineRefresher.context);
            	// Wallpaper state 2 skips the refresh; otherwise the refresh count grows and
            	// cached and pending data are dropped before refreshing.
            	if (wstate != 2) {
            		TimelineStore store = TimelineStore.getInstance(timelineRefresher.context);
            		store.refreshCount = store.refreshCount + 1;
            		timelineRefresher.cache = null;
            		timelineRefresher.pending = null;
            		timelineRefresher.refresh();
            	}
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            	String reason = intent.getStringExtra("reason");
            	
            	if ("homekey".equalsIgnoreCase(reason)) {
            		// Posted sticky so subscribers that register later still receive it.
            		EventBus.getDefault().postSticky(new BusEvent(390));
            	}
            	
            	// guide
            	if ((DeviceStateHelper.getGuideMode() != 0
 					   || DeviceStateHelper.isGuideEnabled())
 					   && DeviceStateHelper.getGuideMode() != 1) {
	            	// Reached only when guide mode is not 1 and either the mode is nonzero or the
	            	// guide is enabled, so mode 0 with the guide off does nothing here; a null
	            	// reason or globalactions is also ignored.
	            	if (reason != null && !reason.equalsIgnoreCase("globalactions")) { //GLOBAL_ACTION_KEY=globalactions
		            	if (reason.equalsIgnoreCase("homekey")) {
		            		EventBus.getDefault().post(new BusEvent(340));
		            	} else if (reason.equalsIgnoreCase("recentapps")) { // SYSTEM_DIALOG_REASON_RECENT_APPS=recentapps;
							// Recents open directly only in mode 0 with the guide enabled and
							// supported outside legacy mode; every other case posts event 341.
							if (DeviceStateHelper.getGuideMode() == 0
									&& DeviceStateHelper.isGuideEnabled()
									&& DeviceStateHelper.isSupported()
									&& !DeviceStateHelper.isLegacyMode()) {
								DeviceStateHelper.openRecents();
							} else {
								EventBus.getDefault().post(new BusEvent(341));
							}
		            	}
	            	}
            	}
            } else if ("com.android.deskclock.ALARM_ALERT".equals(action)) {
            	// alarm plays
            	DeviceStateHelper.onAlarmAlert();
            } else if ("action.create.locker.main".equals(action)) {
            	DeviceStateHelper.openLocker(context);
            }
        }
        
        private ChargingEventReceiver(ChargingCoreService service) {
            this.service = service;
        }
        
    }
    
    @Override
    public final IBinder onBind(Intent intent) {
    	// Returning null means the service can only be started, never bound.
    	return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();

        running = true;
        
        this.eventReceiver = new ChargingEventReceiver(this);
        this.phoneListener = PhoneCallListener.getInstance(this.getApplicationContext());
        
		Context appContext = this.getApplicationContext();
		TelephonyManager tManager = null;
		try {
			tManager = (TelephonyManager) appContext
	        		.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service or a failing listen call is swallowed; onDestroy later
			// passes the same listener with LISTEN_NONE.
			tManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			
		}
		

		// Below API 18 the service goes foreground with a bare notification; PRIORITY_MAX is set
		// only from API 16, where the field exists.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				Notification notification = new Notification();
				notification.flags = notification.flags | Notification.FLAG_FOREGROUND_SERVICE;
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					notification.priority = Notification.PRIORITY_MAX;
				}
				this.startForeground(10874, notification);
			} catch (Exception e) {
			}
		}
    }

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if (!this.receiversRegistered) {
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
	    	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	        // Package broadcasts carry a package: URI, so without this scheme the filter would
	        // match none of them.
	        filter.addDataScheme("package");
	        try {
				this.registerReceiver(this.eventReceiver, filter);
			} catch (Exception e) {

			}
	
			// Work monitors screen on/off events.
	        filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
	        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	        filter.addAction("com.android.deskclock.ALARM_ALERT"); 
	        filter.addAction("action.create.locker.main");
	        // Maximum priority puts this receiver first for ordered broadcasts.
	        filter.setPriority(Integer.MAX_VALUE);
	        try {
				// exported: the alarm alert comes from the clock app
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					this.registerReceiver(this.eventReceiver, filter, Context.RECEIVER_EXPORTED);
				} else {
					this.registerReceiver(this.eventReceiver, filter);
				}
			} catch (Exception e) {

			}
	        // The scan restarts only on this first start, after the receiver is registered.
	        ChargingManager.getInstance(this).restartScan();
	        
	        this.receiversRegistered = true;
		}
		
    	// START_STICKY restarts deliver a null intent, hence the check; the SMS action is handled
    	// only when locker status is enabled in remote config.
    	if (intent != null) {
    		String action = intent.getAction();
    		if (TextUtils.equals("ACTION_SERVICE_ON_SMS_RECEIVE_MSG", action)) {
    			if (LockerRemoteConfig.getInstance(this.appContext).isLockerStatusEnabled()) {
        			SmsNotificationHelper.process(this, intent.getExtras());
    			}
    		}
    	}

    	return Service.START_STICKY;
	}
	
    @Override
    public final void onDestroy() {
        super.onDestroy();
        
        running = false;
        
        if (this.eventReceiver != null) {
	        try {
				// One unregister call removes both filters registered for this receiver.
				this.unregisterReceiver(this.eventReceiver);
				this.eventReceiver = null;
			} catch (Exception e) {

			}
        }
        
        // Stops ChargingManager's scan and monitor and clears pending locker messages.
        ChargingManager.getInstance(this).stop();
        
        TelephonyManager tm = null;
		try {
			tm = (TelephonyManager)getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e2) {

		}
		
		EventBus ebus = EventBus.getDefault();
		ebus.unregister(this);
    }
}
