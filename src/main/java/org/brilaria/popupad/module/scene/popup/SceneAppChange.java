package org.brilaria.popupad.module.scene.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.brilaria.popupad.module.controller.PopupAdController;
import org.brilaria.popupad.module.scene.Scene;
import org.brilaria.popupad.module.scene.popup.b.PopupConfig;
import org.brilaria.popupad.module.scene.popup.c.PopupFrequency;

/**
 * 安装、覆盖安装、卸载操作，以及 10s 后的延时触发
 * <p>
 * 安装：
 * 1. 有广告缓存，则直接触发轮询；无，则缓存广告包名，推进轮询下标，并发送延时广播
 * <p>
 * 覆盖安装：
 * 1. 有广告缓存，则直接触发轮询；无，则检测是否标记广告已加载完毕。
 * 标记已加载完毕：直接触发轮询
 * 未标记加载完毕：标记已加载完毕
 * <p>
 * 卸载
 * 1. 检测需要卸载的包名是否为已缓存的广告应用
 * 是：清除广告包名；保存并重置轮询下标；重置时间与标志位
 * 否：10s 后触发轮询
 */

public class SceneAppChange extends Scene<Intent> {

    private static final boolean DEBUG = false;
    private static final String TAG = "SceneAppChange";

    private static final int HANDLER_TOUCH = 1;
    private static final int HANDLER_DELAYED = 2;

    private Context mContext;
    private BroadcastReceiver broadcastReceiver;
    private MessageHandler handler;

    /**
     * 是否等待用户卸载 true:是，false：否
     */
    private AtomicBoolean waitForUninstall = new AtomicBoolean(false);

    @Override
    public void achieve(Context context, Intent data) {
        String cachePkg = PopupFrequency.getCachedAdPlacement(context);
        String packageName = getPackageName(data);
        boolean isUpdate = data.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (TextUtils.equals(data.getAction(), Intent.ACTION_PACKAGE_ADDED) && !isUpdate) {
            final boolean adEmpty = "EMPTY".equals(cachePkg) || "EMPTY_FIRST".equals(cachePkg);
            if (!adEmpty) {
                touchLooperOccasion(packageName);
            } else {

                PopupState popupState = PopupState.getInstance(mContext);
                int tmp = PopupConfig.getInstance(mContext).getSecondaryDisplayInterval();
                popupState.touchLimit = tmp;
                PopupFrequency.saveCachedAdPlacement(context, packageName);

                PopupFrequency.advanceIndex(context);

                Intent delayedIntent = new Intent(SceneTiming.SCENE_POPUP_ACTION_DELAYED);
                mContext.sendBroadcast(delayedIntent);
            }
        } else if (TextUtils.equals(data.getAction(), Intent.ACTION_PACKAGE_REPLACED) && isUpdate) {
            final boolean adEmpty = "EMPTY".equals(cachePkg) || "EMPTY_FIRST".equals(cachePkg);
            if (!adEmpty) {
                touchLooperOccasion(packageName);
            } else {
                if (!PopupFrequency.isAdLoaded(context)) {
                    //标记已加载完成
                    PopupFrequency.saveAdLoaded(context, true);
                } else {
                    touchLooperOccasion(packageName);
                }
            }
        } else if (TextUtils.equals(data.getAction(), Intent.ACTION_PACKAGE_REMOVED) && !isUpdate) {
            if (!TextUtils.isEmpty(packageName) && packageName.equals(PopupFrequency.getCachedAdPlacement(context))) {
                PopupFrequency.saveCachedAdPlacement(context, "EMPTY");
                // 保存卸载位置的轮询下标
                PopupFrequency.saveHistoryIndex(context, PopupFrequency.getCurrentIndex(context));

                //重置轮询下标
                PopupFrequency.resetIndex(context);
                //重置时间
                PopupFrequency.saveLastRequestTime(context);
                //重置标志位
                PopupFrequency.saveAdLoaded(context, false);

                PopupState popupState = PopupState.getInstance(mContext);
                int tmp = PopupConfig.getInstance(mContext).getDisplayInterval();
                popupState.touchLimit = tmp;
            } else {
                //覆盖安装时，会报卸载动作。此时延时，后续有安装动作则取消
                handler.sendEmptyMessageDelayed(HANDLER_TOUCH, 1000 * 10);
            }
        } else if (TextUtils.equals(data.getAction(), SceneTiming.SCENE_POPUP_ACTION_DELAYED)) {
            if (handler.hasMessages(HANDLER_TOUCH)) {
                handler.removeMessages(HANDLER_TOUCH);
            }
        }

    }

    private void checkOccasion() {
        PopupState popupState = PopupState.getInstance(mContext);
        if (!popupState.displaying.get()) {
            int currentIndex = PopupFrequency.getCurrentIndex(mContext);

            PopupConfig popupConfig = PopupConfig.getInstance(mContext);
            int tmp = popupConfig.getInt("t.i.t", 10);
            int firstInterval = popupConfig.remoteConfig.getInt(popupConfig.context, "2HhSOKT", tmp);
            int interval;
            if (currentIndex == 0) {
                interval = firstInterval;
            } else {
                interval = popupConfig.getInt("s.t.i.t", 11);
            }
            popupState.touchLimit = interval;
            popupState.setDisplaying(true);
        }
    }

    private String getPackageName(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String schemeSpecificPart = uri.getSchemeSpecificPart();
            if (!TextUtils.isEmpty(schemeSpecificPart))
                return schemeSpecificPart;
        }
        return null;
    }

    /**
     * 安装、覆盖安装，立即触发检测
     */
    private void touchLooperOccasion(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            checkOccasion();
            handler.sendEmptyMessage(HANDLER_TOUCH);
        }
    }

    @Override
    public void destroy(Context context) {
        try {
            mContext.unregisterReceiver(broadcastReceiver);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnable(Context context) {
        return PopupAdController.isPopupAdsEnabled();
    }

    @Override
    public void startWork(Context context) {
        mContext = context;
        handler = new MessageHandler(mContext);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                achieve(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, intentFilter);
        }
        IntentFilter delayedFilter = new IntentFilter();
        delayedFilter.addAction(SceneTiming.SCENE_POPUP_ACTION_DELAYED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(broadcastReceiver, delayedFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, delayedFilter);
        }
    }

    static final class MessageHandler extends Handler {
        private Context context;

        MessageHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String action = "";
            switch (msg.what) {
                case HANDLER_TOUCH:
                    action = SceneTiming.SCENE_POPUP_ACTION_TOUCH;
                    break;
                case HANDLER_DELAYED:
                    action = SceneTiming.SCENE_POPUP_ACTION_DELAYED;
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(action)) {
                Intent intent = new Intent(action);
                intent.putExtra(SceneTiming.SCENE_POPUP_TOUCH_KEY, SceneTiming.SCENE_POPUP_TOUCH_TYPE_ONE);
                context.sendBroadcast(intent);
            }
        }

    }
}
