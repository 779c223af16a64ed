/*
 * Shows one shared custom toast with a hint text at the bottom of the screen and hides it two
 * seconds later. The instance, the Toast and the showing flag are static, so every caller shares
 * one toast built from the first Context passed in. A call made while it is showing is dropped. On
 * KitKat the code reaches the toast's internal TN object by reflection to set a window animation
 * style and to show and hide it directly; other versions use Toast.show and cancel.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;

public class ClearToastView {

    private static Toast toast;
    /**
     * Set on each show and cleared by hideRunnable; blocks overlapping shows.
     */
    private static boolean toastShowing;
    /**
     * A value of -1 would skip setting the window animation; here it holds a style resource.
     */
    private int animationStyle = R.style.ClearHistory;
    private Object toastTN;
    private Method showMethod;
    private Method hideMethod;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that first loads
     * this class, so that thread must have one.
     */
    private static Handler handler = new Handler();
    private TextView textView;
    private static ClearToastView instance;

    private ClearToastView(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int screenWidth = wm.getDefaultDisplay().getWidth();

        // Full screen width by 48 dp, converted to pixels by UIUtils.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, UIUtils.dip2px(context, 48.0f));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_page_clear_toast, null);
        textView = (TextView) view.findViewById(R.id.tv_home_page_toast_title);
        textView.setLayoutParams(layoutParams);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
    }

    public static ClearToastView getClearToastView(Context context) {

        // Later Context arguments are ignored once the instance exists; creation is not
        // synchronised.
        if (instance == null) {
            instance = new ClearToastView(context);
        }

        return instance;
    }

    public void showClearToast(String hint) {
        if (toast == null || toastShowing) {
            return;
        }

        textView.setText(hint);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            if (!toastShowing) {
                // On KitKat the toast is shown through its internal TN object so a custom window animation can be set
                try {
                    Field mTN;
                    mTN = toast.getClass().getDeclaredField("mTN");
                    mTN.setAccessible(true);
                    toastTN = mTN.get(toast);
                    showMethod = toastTN.getClass().getMethod("show");
                    hideMethod = toastTN.getClass().getMethod("hide");
                    if (animationStyle != -1) {
                        Field tnParamsField = toastTN.getClass().getDeclaredField("mParams");
                        tnParamsField.setAccessible(true);
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParamsField.get(toastTN);
                        params.windowAnimations = animationStyle;
                    }
                    // The TN is handed the toast's view directly because Toast.show, which would
                    // otherwise pass it along, is not called on this path.
                    Field tnNextViewField = toastTN.getClass().getDeclaredField("mNextView");
                    tnNextViewField.setAccessible(true);
                    tnNextViewField.set(toastTN, toast.getView());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    showMethod.invoke(toastTN);
                } catch (InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    e.printStackTrace();
                }
                toastShowing = true;
            }
        } else {
            toast.show();
        }
        toastShowing = true;
        // The hide is posted after 2000 ms on both paths; on other versions Toast.cancel then
        // removes it.
        handler.postDelayed(hideRunnable, 2000L);

    }

    /**
     * Clears the flag on both paths so the next showClearToast call can go ahead.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                if (toastShowing) {
                    try {
                        hideMethod.invoke(toastTN);
                    } catch (InvocationTargetException | IllegalAccessException | RuntimeException e) {
                        e.printStackTrace();
                    }

                    toastShowing = false;
                }
            } else {
                toast.cancel();
            }
            toastShowing = false;
        }
    };
}
