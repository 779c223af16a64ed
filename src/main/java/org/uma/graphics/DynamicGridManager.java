package org.uma.graphics;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.uma.GlobalContext;
import org.uma.utils.UMaCommonUtils;

/**
 * Provide method to help generating dynamic grid, like a property-changable grid size setting.
 */
public class DynamicGridManager {
    // Screen Type
    public static final int SCREEN_TYPE_1080P = 700;
    public static final int SCREEN_TYPE_UNKNOWN = -1;
    public static final int SCREEN_TYPE_1200P = 800;
    public static final int SCREEN_TYPE_1440P = 900;
    public static final int SCREEN_TYPE_1600P = 1000;
    public static final int SCREEN_TYPE_4K = 1100;
    public static final int SCREEN_TYPE_540P = 400;
    public static final int SCREEN_TYPE_480P_854 = 310;
    public static final int SCREEN_TYPE_SPECIAL_4_3_768P = 2000;
    /**
     * Index 0 is the unknown type. PIXEL_MATRIX entry i maps to index i + 1.
     */
    public static final int[] SCREEN_TYPE_ARRAY = new int[]{
            SCREEN_TYPE_UNKNOWN, 100, 200,
            300, SCREEN_TYPE_480P_854, SCREEN_TYPE_540P,
            500, 600, SCREEN_TYPE_1080P,
            SCREEN_TYPE_1200P, SCREEN_TYPE_1440P, SCREEN_TYPE_1600P,
            SCREEN_TYPE_4K, SCREEN_TYPE_SPECIAL_4_3_768P
    };

    /**
     * Pixel counts the screen's pixel count is compared with. The entry at index i stands for the screen type
     * SCREEN_TYPE_ARRAY[i + 1]; the nearest entry decides the type.
     */
    public static final int[] PIXEL_MATRIX = new int[]{
            76800, 153600, 384000,
            409920, 518400, 921600,
            983040, 2073600, 2304000,
            3686400, 4096000, 8294400
    };
    /**
     * The cached instance of this class
     */
    private static DynamicGridManager instance = new DynamicGridManager();
    /**
     * Cache current dpi so no further detection should be used anymore.
     */
    private int cachedScreenType = SCREEN_TYPE_UNKNOWN;
    /**
     * Cache current device's navigation bar height
     */
    private int cachedNavigationBarHeight = SCREEN_TYPE_UNKNOWN;

    private DynamicGridManager() {

    }

    public static DynamicGridManager getInstance() {
        return instance;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenTypes {
    }
    public static final int SCREEN_TYPE_720P = 500;
    public static final int SCREEN_TYPE_768P = 600;
    public static final int SCREEN_TYPE_240P = 100;
    public static final int SCREEN_TYPE_320P = 200;
    public static final int SCREEN_TYPE_480P = 300;

    /**
     * Get Screen type based on the physical pixel count of the screen.
     *
     * @see #PIXEL_MATRIX
     *
     * @return        Screen type type based on current Physical resolution.
     */
    public synchronized int getScreenType() {
        // Any negative value means the type has not been computed yet. Once set, the result is
        // kept for the life of this instance.
        if (cachedScreenType < 0) {
            Context context = GlobalContext.getContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Point screenResolution = UMaCommonUtils.getScreenSize(context);
            int screenWidth = screenResolution.x;
            int screenHeight = screenResolution.y;
            int screenType;
            int pixels = screenWidth * screenHeight;
            // A 1024 x 768 screen skips the table and gets its own type.
            if (pixels != 1024 * 768) {
                double x = screenResolution.x / dm.xdpi;
                double y = screenResolution.y / dm.xdpi;
                double screenInches = Math.sqrt(x * x + y * y);
                int requiredPixels = screenWidth * screenHeight;
                // This is the default when the count exceeds every entry; with 12 entries, index
                // 12 is SCREEN_TYPE_4K.
                screenType = SCREEN_TYPE_ARRAY[PIXEL_MATRIX.length];
                for (int i = 0, len = PIXEL_MATRIX.length; i < len; i++) {
                    int matrixPixel = PIXEL_MATRIX[i];
                    if (matrixPixel == requiredPixels) {
                        screenType = SCREEN_TYPE_ARRAY[i + 1];
                        break;
                    } else if (matrixPixel > requiredPixels) {
                        if (i == 0) {
                            // A count below the first entry gets the smallest type.
                            screenType = (SCREEN_TYPE_240P);
                        } else {
                            int prevLessPixel = PIXEL_MATRIX[i - 1];
                            int x1 = Math.abs(requiredPixels - prevLessPixel);
                            int x2 = Math.abs(requiredPixels - matrixPixel);
                            // Between two entries the nearer one wins, and a tie goes to the
                            // larger one. Example: 400000 pixels lies between 384000 and 409920,
                            // with distances 16000 and 9920, so the result is
                            // SCREEN_TYPE_ARRAY[4], SCREEN_TYPE_480P_854.
                            screenType = SCREEN_TYPE_ARRAY[x2 <= x1 ? i + 1 : i];
                        }
                        break;
                    }
                }
            } else {
                screenType = SCREEN_TYPE_SPECIAL_4_3_768P;
            }

            cachedScreenType = screenType;
        }
        return cachedScreenType;
    }

    /**
     * Try retrieving device navigation bar height; 0 below KitKat
     *
     * @return               The gap pixels on the bottom of application windows
     */
    public synchronized int getNavigationBarHeight() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is the value computed when DeviceSystemBarConfig was first built; it is not
            // re-read here.
            result = DeviceSystemBarConfig.getInstance(GlobalContext.getContext()).getNavigationBarHeight();
            cachedNavigationBarHeight = result;
        } else {
            // Below KitKat the result is 0 on every device.
            result = cachedNavigationBarHeight = 0;
        }
        return result;
    }
}
