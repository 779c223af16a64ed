package locker.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taldario.locker.LockerCardConfig;

/**
 * The lock screen's shuffle button: shows the current source's image and opens its target on a
 * tap, then shuffles to the other source. Shuffling is off while the screen is off.
 */
public final class ShuffleWallpaperController {

    private static ShuffleWallpaperController instance;

    public final Context context;
    public ImageView shuffleView;
    public LockerCardConfig.Source source;
    LockerCardConfig.Source other;
    public String currentKey;
    public Drawable cachedDrawable;
    boolean enabled = true;

    private ShuffleWallpaperController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShuffleWallpaperController getInstance(Context context) {
        if (instance == null) {
            instance = new ShuffleWallpaperController(context);
        }
        return instance;
    }

    public void setSource(LockerCardConfig.Source primary, LockerCardConfig.Source secondary) {
        source = primary != null ? primary : secondary;
        other = primary != null ? secondary : null;
    }

    public void loadImage(ImageView view) {
        if (source != null && source.imageUrl != null) {
            Glide.with(context).load(source.imageUrl).into(view);
        }
    }

    public void clearImage() {
        cachedDrawable = null;
        if (shuffleView != null) {
            shuffleView.setImageDrawable(null);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (shuffleView != null) {
            shuffleView.setEnabled(enabled);
        }
    }

    public static final class ShuffleClickListener implements View.OnClickListener {
        private final ShuffleWallpaperController controller;

        public ShuffleClickListener(ShuffleWallpaperController controller) {
            this.controller = controller;
        }

        @Override
        public void onClick(View v) {
            LockerCardConfig.Source current = controller.source;
            if (!controller.enabled || current == null) {
                return;
            }
            if (current.intent != null) {
                Intent intent = new Intent(current.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    controller.context.startActivity(intent);
                } catch (Exception e) {
                }
            }
            if (controller.other != null) {
                controller.source = controller.other;
                controller.other = current;
                controller.currentKey = controller.source.key;
                controller.cachedDrawable = null;
                if (controller.shuffleView != null) {
                    controller.loadImage(controller.shuffleView);
                }
            }
        }
    }
}
