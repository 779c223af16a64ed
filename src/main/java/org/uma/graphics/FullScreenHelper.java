/*
 * Configures how an Android window and its decor view sit under the status and navigation bars,
 * using system UI visibility flags on API 16+ and window layout flags below that. initWindowFlags
 * is the main entry: it adds layout and translucency flags, pads the decor view, then hands off to
 * setupTranslucentSystemBarsForLmp. On API 20+ that method swaps the translucent flags for
 * transparent bar backgrounds drawn by the app, set up through reflection. Separate helpers build
 * full-screen LayoutParams for windows added through a WindowManager, clear full-screen flags,
 * pick a vendor transparency flag below KitKat, and tint the status bar from a color resource. All
 * methods are static and keep no state.
 */
package org.uma.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.uma.utils.UMaCommonUtils;
import org.uma.utils.UMaFlagUtils;
import org.uma.utils.UMaSystemUtils;

public class FullScreenHelper {
    /**
     * Bits for the flagMode argument of initWindowFlags; they are distinct powers of two (1, 2, 4)
     * so they can be OR-ed together, e.g. 1 | 2 = 3 asks for both bars to be translucent.
     */
    public static final int FLAG_TRANSLUCENT_STATUS_BAR = 0x01;
    public static final int FLAG_TRANSLUCENT_NAVIGATION_BAR = 0x01 << 1;
    /**
     * When this bit is set, initWindowFlags leaves the decor view's padding untouched.
     */
    public static final int FLAG_IGNORE_AUTO_PADDING = 0x04;//避免系统自动增加顶部大小

    /**
     * Window flags are gathered in flagsToAddWindow and applied in one addFlags call at the end,
     * while the decor view's system UI flags are set immediately and replace whatever the view had
     * before.
     */
    public static void initWindowFlags(Window window, View decorView, int flagMode) {
        int flagsToAddWindow = 0;
        int flagsToAddDecor = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flagsToAddDecor |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (decorView != null)
                decorView.setSystemUiVisibility(flagsToAddDecor);
        } else {
            // Below API 16 the system UI layout flags are not available, so window layout flags
            // are used to let content extend into the whole screen area.
            flagsToAddWindow |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        }

        boolean translucentStatusBar = UMaFlagUtils.isFlagEnabled(flagMode, FLAG_TRANSLUCENT_STATUS_BAR);
        boolean translucentNavigationBar = UMaFlagUtils.isFlagEnabled(flagMode, FLAG_TRANSLUCENT_NAVIGATION_BAR);

        // The translucent status and navigation flags are each added only when requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucentStatusBar) {
                flagsToAddWindow |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            if (translucentNavigationBar) {
                flagsToAddWindow |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }

        // Because content now extends under the bars, the decor view is padded so it is not drawn
        // beneath them. The top is a fixed 25dp converted to pixels (75px at density 3.0). The
        // bottom is the navigation bar height when that bar is translucent on KitKat+, otherwise
        // the existing bottom padding is kept.
        if (!UMaFlagUtils.isFlagEnabled(flagMode, FLAG_IGNORE_AUTO_PADDING) && decorView != null) {
            Context context = decorView.getContext();
            //在全屏模式时解决系统就设置底部padding
            int paddingBottom;
            if (translucentNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DeviceSystemBarConfig barConfig = DeviceSystemBarConfig.getInstance(context);
                paddingBottom = barConfig.getNavigationBarHeight();
            } else {
                paddingBottom = decorView.getPaddingBottom();
            }

            int paddingTop;
            paddingTop = UMaCommonUtils.dip2px(context, 25);

            decorView.setPadding(decorView.getPaddingLeft(), paddingTop, decorView.getPaddingRight(), paddingBottom);
        }

        // The translucent flags are added before the next call, which on API 20+ clears them again
        // and uses transparent bar colors instead; on API 19 they stay in place.
        window.addFlags(flagsToAddWindow);
        setupTranslucentSystemBarsForLmp(window, translucentStatusBar, translucentNavigationBar);
    }

    /**
     * 设置是否全屏模式
     *
     * @param window    传递进来的window
     * @param decorView 设置系统UI标记的view
     * @param isFull    是否全屏
     */
    public static void setFullScreenEnabled(Window window, View decorView, boolean isFull) {
        // setSystemUiVisibility replaces the whole flag set, so both branches keep the
        // layout-fullscreen and layout-stable bits; only SYSTEM_UI_FLAG_FULLSCREEN, which hides
        // the status bar, differs between them.
        int versionCode = Build.VERSION.SDK_INT;
        if (!isFull) {
            //清除全屏的标记
            if (versionCode >= Build.VERSION_CODES.JELLY_BEAN) {
                if (decorView != null)
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                // Below API 16, FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible; clearing
                // it in the other branch lets the window go full screen.
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } else {
            if (versionCode >= Build.VERSION_CODES.JELLY_BEAN) {
                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * 清除透明标记，改为由系统栏背景绘制
     * false:  默认的bar颜色
     * true： 改透明
     */
    public static void setupTranslucentSystemBarsForLmp(Window window, boolean translucentStatusBar, boolean translucentNavigationBar) {
        // Runs only on API 20+. Any exception, including one from the reflective step, is
        // swallowed and leaves whatever flags were already applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                // add
                window.getAttributes().systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

                // Then clear the translucent flags
                int translucentFlags = 0;
                if (translucentStatusBar) {
                    translucentFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
                if (translucentNavigationBar) {
                    translucentFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                }
                // do clear
                window.clearFlags(translucentFlags);

                setupTransparentSystemBarsForLmpOnly(window, translucentStatusBar, translucentNavigationBar);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 让系统栏绘制背景，并把所选的系统栏设为透明色
     */
    public static void setupTransparentSystemBarsForLmpOnly(Window window, boolean translucentStatusBar, boolean translucentNavigationBar) {
        // The flag constant and the color setters are looked up by reflection. If a lookup fails,
        // the catch ends the method, so a bar color may stay unset even though the flag was
        // already added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                window.addFlags(WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS")
                        .getInt(null));

                // set the colors through reflection
                if (translucentStatusBar) {
                    Window.class.getDeclaredMethod("setStatusBarColor", int.class)
                            .invoke(window, Color.TRANSPARENT);
                }
                if (translucentNavigationBar) {
                    Window.class.getDeclaredMethod("setNavigationBarColor", int.class)
                            .invoke(window, Color.TRANSPARENT);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 设置 ’全屏‘ 时的 WindowManager.LayoutParams
     *
     * @param wm            系统的窗口服务
     * @param windowRefInWM 该窗口特有的属性布局
     */
    public static void setWindowFullScreen(@NonNull WindowManager wm, @NonNull WindowManager.LayoutParams windowRefInWM) {
        //注意顺序 全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !UMaSystemUtils.isEMUI) {
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            windowRefInWM.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Takes the larger real display dimension so the height covers the long side in either
            // orientation, e.g. a 1080x1920 display yields 1920 whether it is reported as portrait
            // or landscape; the width stays MATCH_PARENT.
            windowRefInWM.height = size.y > size.x ? size.y : size.x;//屏幕方向不一致的问题
        } else {
            windowRefInWM.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowRefInWM.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        windowRefInWM.format = PixelFormat.TRANSPARENT;
        windowRefInWM.gravity = Gravity.CENTER;
        // A dimAmount of 0 pairs with FLAG_DIM_BEHIND set below, so the dim layer exists but is
        // fully transparent.
        windowRefInWM.dimAmount = 0.0f;//去掉灰色背景

        //注意顺序 不获取焦点
        windowRefInWM.flags = 0
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE// 执行不请求聚焦
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND
        ;
        // The flags assignment above replaces any flags the caller had set: the window never takes
        // focus, and touches outside it go to windows behind. The type is set last by
        // setWindowType, overwriting any type the caller chose.
        windowRefInWM.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setWindowType(windowRefInWM);
    }

    /**
     * 根据系统版本设置窗口类型
     *
     * @param windowRefInWM 该窗口特有的属性布局
     */
    public static void setWindowType(@NonNull WindowManager.LayoutParams windowRefInWM) {
        //注意顺序 追加类型
        windowRefInWM.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    /**
     * 恢复 ’全屏‘ 时的 Window
     *
     * @param windowRefInActivity activity的window
     */
    public static void clearFullScreen(@NonNull Window windowRefInActivity) {
        // Clears FLAG_FULLSCREEN on the attributes and writes them back with setAttributes so the
        // window picks up the change, then removes FLAG_LAYOUT_NO_LIMITS through clearFlags.
        WindowManager.LayoutParams params = windowRefInActivity.getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        windowRefInActivity.setAttributes(params);
        windowRefInActivity.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 恢复 ’全屏‘ 时的 WindowManager.LayoutParams
     *
     * @param windowRefInWM 该窗口特有的属性布局
     */
    public static void clearFullScreen(@NonNull WindowManager.LayoutParams windowRefInWM) {
        // Only edits the given params object; nothing reaches a window until the caller applies
        // these params.
        windowRefInWM.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        windowRefInWM.flags &= (~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 透明的状态栏
     *
     * @param ctx 上下文
     * @param w   要设置的window
     */
    public static void setTransparentStatusBar(@NonNull Context ctx, Window w) {
        int sdk_int = Build.VERSION.SDK_INT;
        // Acts only below KitKat with a non-null window. If no vendor flag is found the value is
        // 0, which clears every system UI flag on the decor view.
        if (sdk_int < Build.VERSION_CODES.KITKAT && w != null) {
            try {
                View d = w.getDecorView();
                if (d != null) {
                    d.setSystemUiVisibility(getTransparentSystemUiFlag(ctx));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans the system shared library names for two vendor markers and reads the matching View
     * constant by name. Returns 0 when no library matches, when the field is missing, or when the
     * field is not an int.
     */
    private static int getTransparentSystemUiFlag(@NonNull Context ctx) {
        String flagGot = null;
        int ret = 0;
        try {
            String[] sla;
            PackageManager packageManager = ctx.getPackageManager();
            sla = packageManager.getSystemSharedLibraryNames();
            if (sla != null) {
                for (String s : sla) {
                    // The first matching library wins because of the break; one marker needs an
                    // exact match and the other only a prefix.
                    if (s.equals("touchwiz")) {
                        flagGot = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
                        break;
                    } else if (s.startsWith("com.sonyericsson.navigationbar")) {
                        flagGot = "SYSTEM_UI_FLAG_TRANSPARENT";
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (flagGot != null) {
            try {
                Class<?> clz = View.class;
                Field f = clz.getField(flagGot);
                if (f.getType() == int.class) {
                    ret = f.getInt(null);
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Returns the tint view's height only on the API 19–20 path; on API 21+ and below 19 it
     * returns 0. The color argument is a resource id, resolved through getResources on 21+ and
     * passed to SystemBarTintManager on 19–20.
     */
    public static int enableImmersiveStatusBar(@NonNull Activity act, @ColorRes int color) {
        int statusBarHeight = 0;
        Window w = act.getWindow();
        if (w != null) {
            w = act.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上
                w.getAttributes().systemUiVisibility |=
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消设置透明状态栏
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 添加Flag把状态栏设为可绘制模式
                w.setStatusBarColor(act.getResources().getColor(color));
                //改变“背景”颜色
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4+ 全部透明
                w.addFlags(
                        WindowManager.LayoutParams
                                .FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams
                                .FLAG_TRANSLUCENT_STATUS);//透明

                // On API 19–20 the status bar is made translucent, and a tint view from
                // SystemBarTintManager is colored from the resource to fill it.
                SystemBarTintManager mTintManager = new SystemBarTintManager(act);
                mTintManager.setStatusBarTintResource(color);//状态栏
                // enable status bar tint
                mTintManager.setStatusBarTintEnabled(true);
                statusBarHeight = mTintManager.getStatusBarTintView().getLayoutParams().height;
            }
        }
        return statusBarHeight;
    }

    /**
     * 透明状态栏
     *
     * @param ctx 上下文
     * @param w   要设置的window
     */
    public static void applyTransparentStatusBar(@NonNull Context ctx, Window w) {
        // Has the same effect as setTransparentStatusBar.
        setTransparentStatusBar(ctx, w);
    }
}
