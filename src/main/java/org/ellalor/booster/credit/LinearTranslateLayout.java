/*
 * Hosts short coin animations. startCoinsAnimation schedules five coins on this view's message
 * queue, and each coin becomes a new 24dp image view that slides from a start offset to an end
 * offset. The end of every coin's animation is reported to the single registered
 * CoinAnimationListener, so that listener receives one call per coin.
 */
package org.ellalor.booster.credit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.ellalor.booster.account.R;

public class LinearTranslateLayout extends FrameLayout {

    int itemSize;
    private CoinAnimationListener mCoinAnimationListener;

    public LinearTranslateLayout(Context context) {
        super(context);
        initView(context);
    }

    public LinearTranslateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearTranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Converts 24dp to pixels for the display's density, for example 72 px at a density of 3.
        itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics());
    }


    public void startCoinsAnimation(final int startLocX, final int startLocY, final int endLocX, final int endLocY) {
        long delayTime = 0;
        // Coins start 110 ms apart, at 0, 110, 220, 330 and 440 ms. Each runs for 1000 ms, so the
        // last one lands about 1440 ms after the call.
        for (int i = 0; i < 5; i++) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim(startLocX, startLocY, endLocX, endLocY);
                }
            }, delayTime);
            delayTime += 110;
        }
    }

    private void startAnim(int startLocX, int startLocY, int endLocX, int endLocY) {
        ImageView coinImage = new ImageView(getContext());
        coinImage.setImageResource(R.drawable.credit_point_small);
        // Added views sit at the frame's top-left corner, so the translation values below act as
        // pixel offsets from that corner.
        addView(coinImage, new LayoutParams(itemSize, itemSize));

        ObjectAnimator translationX = ObjectAnimator
                .ofFloat(coinImage,
                        "translationX",
                        startLocX, endLocX);
        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(coinImage, "translationY",
                        startLocY, endLocY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, translationY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1000);
        // A listener is added to each coin's set, so this fires once for each of the five coins.
        // Each time, it reads whichever listener is current at that moment.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCoinAnimationListener != null) {
                    mCoinAnimationListener.onAnimStop();
                }
            }
        });
        set.start();
    }


    public void setCoinAnimationListener(CoinAnimationListener coinAnimationListener) {
        mCoinAnimationListener = coinAnimationListener;
    }

    public interface CoinAnimationListener {
        void onAnimStop();
    }
}
