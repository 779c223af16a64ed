package app.screenlock;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The locker's global properties (wglobal.prop); reset reloads them after a cloud update.
 */
public class ScreenLockHelper extends BasicProp {

    private static volatile ScreenLockHelper instance;

    private ScreenLockHelper(Context context) {
        super(context, "wglobal.prop", "utf-8");
    }

    public static ScreenLockHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenLockHelper.class) {
                if (instance == null) {
                    instance = new ScreenLockHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (ScreenLockHelper.class) {
            instance = new ScreenLockHelper(context.getApplicationContext());
        }
    }
}
