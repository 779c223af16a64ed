/*
 * Floating icon button whose look follows state: a plain tinted icon, the icon with a small red
 * dot, or an ad image with an ad mark in the corner. Images that depend on view sizes wait for the
 * first layout pass; after that, setAdDrawable draws at once. A click calls any outside listener
 * and reports the current state to the NativeAdHub listener. For any non-plain state it reverts to
 * the plain icon one second later.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrarel.shuffle.R;
import com.dalrarel.shuffle.ShufflePrefs;
import com.dalrarel.shuffle.hub.NativeAdHub;
import com.dalrarel.shuffle.util.DensityUtil;

/**
 * 这是小球自定义View。
 */
public class ShuffleView extends FrameLayout implements View.OnClickListener {

    public ImageView iconView;
    public ImageView redDotView;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;
    /**
     * Stored by setColorFilter and applied with tintMode only the next time the plain or dot icon
     * is drawn.
     */
    public int tintColor;
    /**
     * Set on the first layout and never reset; until then, drawing for states 1 and 3 waits for
     * the layout listener.
     */
    public boolean loaded;
    public Bitmap iconBitmap;
    /**
     * Drawn here as 0 plain icon, 1 icon with dot and 3 ad icon; 2 only changes which hub event a
     * click reports.
     */
    public int state;

    private View.OnClickListener clickListener;
    private Handler handler = new Handler();
    private Drawable iconDrawable;
    private Drawable adDrawable;
    private int dotRadius;
    /**
     * Set by any click and never cleared in this class, so the ad icon is not drawn again
     * afterwards.
     */
    private boolean clicked;

    public ShuffleView(Context context) {
        super(context);
        initViews(context);
    }

    public ShuffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShufflePrefs prefs = ShufflePrefs.getInstance(getContext());
        int defaultValue = 1;
        int defValue = prefs.getInt("shuffle.icon.load.ad", defaultValue);
        defValue = prefs.remoteConfig.getInt(prefs.context, "MavxDPg", defValue);
        // A setting of 1 (the default, with the remote value overriding the file) shows the view;
        // any other value hides it but keeps its layout space. The one-argument constructor skips
        // this check.
        if (Integer.valueOf(defValue) == 1) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
        initViews(context);
    }

    public void setColorFilter(@ColorInt int color) {
        tintColor = color;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.shuffle_view, this);
        iconView = findViewById(R.id.icon_view);
        redDotView = findViewById(R.id.red_dot);
        // Calls super because setOnClickListener is overridden to store the outside listener,
        // which onClick then calls first.
        super.setOnClickListener(this);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (loaded) return;
                loaded = true;
                if (state == 1) {
                    showIconWithDot();
                } else if (state == 3) {
                    showAdIcon();
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        // Drops the cached bitmap so that loadIconBitmap converts the new drawable.
        iconBitmap = null;
    }

    public final void loadIconBitmap() {
        if (iconBitmap != null && (!iconBitmap.isRecycled())) {
            return;
        }
        Bitmap bitmap = null;
        Drawable drawable = iconDrawable;
        if (drawable != null) {
            // 加载到的drawable有可能是BitmapDrawable，也有可能是VectorDrawable和其他Drawable
            if (!(drawable instanceof BitmapDrawable)) {
                // 对于其他Draw，我们需要创建Bitmap对象并且draw上去。
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // Needs a positive intrinsic size; a drawable reporting -1 makes createBitmap
                // throw IllegalArgumentException.
                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                // 而BitmapDrawable，bitmap已经存在
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
            }
        }
        iconBitmap = bitmap;
    }

    public final void showIconWithDot() {
        // The dot image matches the dot view's width, or 15 dp before that view is laid out.
        int size = redDotView.getWidth() > 0 ? redDotView.getWidth() : DensityUtil.dp2px(getContext(), 15);
        loadIconBitmap();
        iconView.setColorFilter(tintColor, tintMode);
        iconView.setImageBitmap(iconBitmap);
        dotRadius = DensityUtil.dp2px(getContext(), 3);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        // Red circle centred by integer division: a 45 px image with a 9 px radius puts the centre
        // at (22, 22).
        canvas.drawCircle(size / 2, size / 2, dotRadius, paint);
        redDotView.setImageBitmap(bitmap);
        redDotView.setVisibility(View.VISIBLE);
    }

    public final void showIcon() {
        loadIconBitmap();
        iconView.setColorFilter(tintColor, tintMode);
        iconView.setImageBitmap(iconBitmap);
        redDotView.setVisibility(View.GONE);
    }

    public final void setAdDrawable(Drawable drawable) {
        // Records the state even before layout so that the layout listener can draw it later.
        state = 3;
        adDrawable = drawable;
        if (loaded) {
            showAdIcon();
        }
    }

    private void showAdIcon() {
        // click之后不显示
        if (clicked) return;
        // The ad image fills the whole view, or a 38 dp square before layout; padding is 0.
        int size = getWidth() > 0 ? getWidth() : DensityUtil.dp2px(getContext(), 38);
        int dotSize = redDotView.getWidth() > 0 ? redDotView.getWidth() : DensityUtil.dp2px(getContext(), 15);
        // The tint is cleared so the ad image keeps its own colours.
        iconView.setColorFilter(null);
        int padding = DensityUtil.dp2px(getContext(), 0);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        adDrawable.setBounds(padding, padding, size - padding, size - padding);
        adDrawable.draw(canvas);
        iconView.setImageBitmap(bitmap);
        int rightPadding = DensityUtil.dp2px(getContext(), 2);
        int topPadding = DensityUtil.dp2px(getContext(), 3);
        Bitmap markBitmap = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);
        Canvas markCanvas = new Canvas(markBitmap);
        Drawable drawable = getResources().getDrawable(R.mipmap.ad_mark);
        // The mark fills the dot-sized image minus 2 dp on the right and 3 dp at top and bottom:
        // at 15 dp it is 13 dp wide and 9 dp tall.
        drawable.setBounds(0, topPadding, dotSize - rightPadding, dotSize - topPadding);
        drawable.draw(markCanvas);
        redDotView.setImageBitmap(markBitmap);
        // Visibility is changed in a posted task, which runs after the current message finishes.
        redDotView.post(new Runnable() {
            @Override
            public final void run() {
                redDotView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Marked before anything else so that a later setAdDrawable does not redraw the ad.
        clicked = true;
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // The hub event depends on the state at click time; states other than 0 to 3 send nothing.
        switch (state) {
            case 0:
                if (NativeAdHub.listener != null) {
                    NativeAdHub.listener.onIconClicked();
                }
                break;
            case 1:
                if (NativeAdHub.listener != null) {
                    NativeAdHub.listener.onDotIconClicked();
                }
                break;
            case 2:
                if (NativeAdHub.listener != null) {
                    NativeAdHub.listener.onSecondaryIconClicked();
                }
                break;
            case 3:
                if (NativeAdHub.listener != null) {
                    NativeAdHub.listener.onAdIconClicked();
                }
                break;
        }

        // State resets to 0 at once, so a second click within that second is reported as the plain
        // icon. showIcon then hides the red dot or ad mark and restores the tinted icon.
        if (state != 0 && (handler != null)) {
            // 1秒之后恢复普通图标
            handler.postDelayed(new Runnable() {
                public final void run() {
                    showIcon();
                }
            }, 1000);
            state = 0;
        }
    }
}
