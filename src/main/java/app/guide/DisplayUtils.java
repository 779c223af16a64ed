/*
 * Static helpers that read screen size and density from the context's display metrics, convert
 * 10dp to pixels, and test whether two timestamps fall on the same calendar day.
 */
package app.guide;

import android.content.Context;

import java.util.Calendar;

/**
 *
 * 屏幕显示工具
 *
 */
public final class DisplayUtils {

    /**
     * Overwritten on every getter call, so the getters always return fresh metrics rather than a
     * cached value.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float density = 0;

    public static int getScreenWidth(Context context){
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight(Context context){
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /**
     * 获取 10dp 对应的像素值
     */
    public static int getTenDpPx(Context context) {
        // Density is read once from the first context and cached. The result rounds half up:
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (10 * density + 0.5f);
    }

    public static boolean isSameDay(long timeA, long timeB) {
        // Calendar.getInstance uses the default time zone and locale, so the day boundary follows
        // the device setting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeA);
        final int yearA = calendar.get(Calendar.YEAR);
        final int monthA = calendar.get(Calendar.MONTH);
        final int dayA = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(timeB);
        return yearA == calendar.get(Calendar.YEAR) &&
                monthA == calendar.get(Calendar.MONTH) &&
                dayA == calendar.get(Calendar.DAY_OF_MONTH);
    }

}
