/*
 * Moves marked-ad rule database work off the caller's thread. A singleton owns a HandlerThread,
 * and each public method posts a message whose what code selects the MarkedAdRuleDbHelper call run
 * there. Because one looper handles every message, these calls run one at a time in the order they
 * were posted. onDestory drops all pending messages and stops the looper.
 */
package org.solrirel.litebrowser.adblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class DownloadDataManager {
    public static final boolean DEBUG = false;
    /**
     * Created once with the first context passed in. Its worker thread starts in the constructor
     * and runs until onDestory.
     */
    private static DownloadDataManager sInstance;
    private Context mContext;
    private DownloadDataManagerHandler mHandler;

    private DownloadDataManager(Context context) {
        mContext = context;
        final HandlerThread handlerThread = new HandlerThread("downloaddatathread");
        handlerThread.start();
        mHandler = new DownloadDataManagerHandler(handlerThread.getLooper());
    }

    public static synchronized DownloadDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadDataManager(context);
        }
        return sInstance;
    }

    public void addMarkedAdRule(MarkedAdRuleItem ruleItem) {
        if (mHandler != null) {
            // Codes 10 to 14 map to add, get, remove, count update and reset in handleMessage. A
            // new operation needs its own code there and in onDestory.
            final Message msg = mHandler.obtainMessage(10, ruleItem);
            mHandler.sendMessage(msg);
        }
    }

    public void getMarkedAdRules(String websiteHost, IGetMarkedAdJsCallback callback) {
        if (mHandler != null) {
            // Host and callback travel in one Object array that handleMessage unpacks by index 0
            // and 1, so their order must match.
            final Message msg = mHandler.obtainMessage(11, new Object[]{websiteHost, callback});
            mHandler.sendMessage(msg);
        }
    }

    public void removeMarkedAdRules(long markedAdRuleId) {
        if (mHandler != null) {
            // The long is boxed to a Long, which handleMessage casts back; any other number type
            // would fail that cast.
            final Message msg = mHandler.obtainMessage(12, markedAdRuleId);
            mHandler.sendMessage(msg);
        }
    }

    public void updateAdBlockCount(MarkedAdRuleItem markedAdRuleItem) {
        if (mHandler != null) {
            final Message msg = mHandler.obtainMessage(13, markedAdRuleItem);
            mHandler.sendMessage(msg);
        }
    }

    public void resetAdBlockCount() {
        if (mHandler != null) {
            // Carries no data; the handler runs MarkedAdRuleDbHelper.resetBlockAdCount.
            mHandler.sendEmptyMessage(14);
        }
    }

    @SuppressLint("NewApi")
    public void onDestory() {
        if (mHandler != null) {
            mHandler.removeMessages(10);
            mHandler.removeMessages(13);
            mHandler.removeMessages(12);
            mHandler.removeMessages(11);
            mHandler.removeMessages(14);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandler.getLooper().quitSafely();
            } else {
                mHandler.getLooper().quit();
            }
        }
    }

    public interface IGetMarkedAdJsCallback {
        void notifyLoadRemoveMarkedAdJs(String js);
    }

    private final class DownloadDataManagerHandler extends Handler {
        public DownloadDataManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 10: {
                MarkedAdRuleDbHelper.addRule(mContext.getContentResolver(), (MarkedAdRuleItem)msg.obj);
            }
            break;
            case 13: {
                MarkedAdRuleDbHelper.updateBlockCount(mContext.getContentResolver(), (MarkedAdRuleItem)msg.obj);
            }
            break;
            case 12: {
                MarkedAdRuleDbHelper.removeRule(mContext.getContentResolver(), (Long)msg.obj);
            }
            break;
            case 11: {
                final Object[] objs = (Object[])msg.obj;
                // The callback is passed to getRule here, on the worker thread.
                MarkedAdRuleDbHelper.getRule(mContext.getContentResolver(), (String)objs[0], (IGetMarkedAdJsCallback)objs[1]);
            }
            break;
            case 14: {
                MarkedAdRuleDbHelper.resetBlockAdCount(mContext.getContentResolver());
            }
            break;
            default:
                break;
            }
        }
    }
}
