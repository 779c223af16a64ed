package org.brilaria.popupad.module.scene.popup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bridevo.sharedpref.SharedPref;
import org.brilaria.popupad.module.R;
import org.brilaria.popupad.module.controller.PopupAdController;
import org.brilaria.popupad.module.scene.Scene;
import org.brilaria.popupad.module.scene.popup.a.NativeAdCache;
import org.brilaria.popupad.module.scene.popup.b.PopupConfig;
import org.brilaria.popupad.module.scene.popup.c.PopupFrequency;
import org.brilaria.popupad.module.scene.popup.ui.ScenePopupActivity;

/**
 * 基于定时器，轮询广告数据
 * <p>
 * 4.X系统用alarm
 * 5.X及之上任务调度用JobScheduler
 */
public class SceneTiming extends Scene<Intent> {

    private static final boolean DEBUG = false;
    private static final int JOB_ID = 1024;
    private static final String TAG = "SceneTiming";

    public static final int SCENE_POPUP_TOUCH_TYPE_ONE = 0;
    public static final int SCENE_POPUP_TOUCH_TYPE_TWO = 1;
    public static final String SCENE_POPUP_TOUCH_KEY = "scene.tool.popup";
    public static final String SCENE_POPUP_ACTION_TOUCH = "scene.tool.POPUP_TOUCH";
    public static final String SCENE_POPUP_ACTION_DELAYED = "scene.tool.POPUP_DELAYED";
    public static final String SCENE_POPUP_ACTION_UI_DESTROY = "scene.tool.POPUP_UI_DESTROY";

    private Context mContext;
    private BroadcastReceiver alarmReceiver;
    private AtomicBoolean isDelayed = new AtomicBoolean(false);

    private PowerManager powerManager;

    private AlarmManager alarmMgr;
    private PendingIntent pIntent;

    public static boolean isPopupAdsEnable(Context context) {
        context = context.getApplicationContext();
        if (SharedPref.getInt(context, "t_p_p_f", "p_p_i", -1) == -1) {
            SharedPref.setIntVal(context, "t_p_p_f", "p_p_i", 0);
            PopupConfig popupConfig = PopupConfig.getInstance(context);
            int tmp = popupConfig.getInt("enable", 0);
            setPopupAdsEnable(context, popupConfig.remoteConfig.getInt(popupConfig.context, "2anOAPB", tmp) == 1);
        }
        return SharedPref.getBoolean(context, "t_p_p_f", "p_p_e", false);
    }

    public static void setPopupAdsEnable(Context context, boolean enable) {
        SharedPref.setBooleanVal(context.getApplicationContext(), "t_p_p_f", "p_p_e", enable);
    }

    @Override
    public void startWork(Context context) {
        mContext = context;
        PopupConfig popupConfig = PopupConfig.getInstance(mContext);
        long defTime = popupConfig.getLong("u.t", 1);
        long interval = popupConfig.remoteConfig.getLong(popupConfig.context, "XPpAlFV", defTime);

        alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                String cachePkg = PopupFrequency.getCachedAdPlacement(context);

                // 1、没有到第一次展示时间of首次广告，不触发
                boolean adEmpty = "EMPTY_FIRST".equals(cachePkg);
                if (adEmpty && !PopupFrequency.isIntervalPassed(context)) {
                    return;
                }

                // 2、无广告缓存，若未标记加载完毕且未过请求间隔，不触发
                adEmpty = "EMPTY".equals(cachePkg);
                if (adEmpty && !PopupFrequency.isAdLoaded(context) && !PopupFrequency.isRequestIntervalPassed(context)) {
                    return;
                }
                if (SCENE_POPUP_ACTION_DELAYED.equals(action)) {
                    isDelayed.set(true);
                } else if (SCENE_POPUP_ACTION_TOUCH.equals(action)) {
                    if (isDelayed.get()) {
                        isDelayed.set(false);
                    } else {
                        boolean isScreenOn;
                        if (powerManager == null) {
                            isScreenOn = true;
                        } else {
                            isScreenOn = powerManager.isScreenOn();
                        }
                        if (isScreenOn) {
                            achieve(context, intent);
                        }
                    }
                }
            }
        };

        IntentFilter alarmIntentFilter = new IntentFilter();
        alarmIntentFilter.addAction(SCENE_POPUP_ACTION_TOUCH);
        alarmIntentFilter.addAction(SCENE_POPUP_ACTION_DELAYED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(alarmReceiver, alarmIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(alarmReceiver, alarmIntentFilter);
        }

        powerManager = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(
                    JOB_ID, new ComponentName(mContext, SceneTimingJobService.class));

            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresCharging(false);
            builder.setRequiresDeviceIdle(false);
            builder.setPeriodic(interval * 60000L);

            JobInfo info = builder.build();

            JobScheduler tm = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (tm != null) {
                tm.schedule(info);
            }
        } else {
            Intent intent = new Intent(SCENE_POPUP_ACTION_TOUCH);
            intent.putExtra(SCENE_POPUP_TOUCH_KEY, SCENE_POPUP_TOUCH_TYPE_TWO);

            alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            pIntent = PendingIntent.getBroadcast(mContext, R.string.popup_ad_name, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmMgr != null) {
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 60000L, pIntent);
            }
        }
    }

    /**
     * 类型二触发的处理逻辑
     */
    private void touchPopupTypeTwo(final Context context) {
        PopupState popupState = PopupState.getInstance(context);
        int touchCount = popupState.touchCount.incrementAndGet();
        boolean isTouchable = touchCount >= popupState.touchLimit;
        if (popupState.displaying.get() && isTouchable) {
            int delayCount = popupState.delayedCount.incrementAndGet();
            if (delayCount >= popupState.delayedLimit) {
                popupState.delayedCount.set(0);
                popupState.setDisplaying(false);
                PopupConfig popupConfig = PopupConfig.getInstance(mContext);
                int currentIndex = PopupFrequency.getCurrentIndex(mContext);
                int firstInterval = popupConfig.getDisplayInterval();
                int interval = currentIndex == 0 ? firstInterval : popupConfig.getSecondaryDisplayInterval();
                popupState.touchLimit = interval;
            }
        }

        if (isTouchable) {
            popupState.resetTouchCount();
            NativeAdCache.getInstance(context).prepareAd(new NativeAdCache.AdLoadCallback() {
                @Override
                public void onAdReady() {
                    startActivity(context);
                }
            });

        }
    }

    public static void startActivity(Context context) {
        try {

            Intent intent = new Intent(context.getApplicationContext(), ScenePopupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void achieve(Context context, Intent data) {
        switch (data.getIntExtra(SCENE_POPUP_TOUCH_KEY, SCENE_POPUP_TOUCH_TYPE_TWO)) {
            case SCENE_POPUP_TOUCH_TYPE_ONE:
                PopupState.getInstance(context).resetTouchCount();
                NativeAdCache.getInstance(context).prepareAd(new NativeAdCache.AdLoadCallback() {
                    @Override
                    public void onAdReady() {
                        startActivity(context);
                    }
                });
                break;
            default:
                touchPopupTypeTwo(context);
                break;
        }

    }

    @Override
    public void destroy(Context context) {
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(alarmReceiver);
            }
            if (null != alarmMgr) {
                alarmMgr.cancel(pIntent);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                try {
                    JobScheduler tm = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    if (tm != null) {
                        tm.cancel(JOB_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnable(Context context) {
        return PopupAdController.isPopupAdsEnabled();
    }
}
