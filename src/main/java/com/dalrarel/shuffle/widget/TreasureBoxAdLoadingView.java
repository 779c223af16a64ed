package com.dalrarel.shuffle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrarel.shuffle.R;
import com.dalrarel.shuffle.hub.NativeAdHub;

/**
 * The treasure box the random ad screen plays while its ad loads. The screen builds and starts
 * animatorSet; reset stops it and puts every part back.
 */
public class TreasureBoxAdLoadingView extends FrameLayout {
    public ImageView haloView;
    public ImageView lightView;
    public ImageView shineView;
    public ImageView boxView;
    public ImageView treasureView;
    public ImageView lidView;
    public ImageView floatingView;
    public AnimatorSet animatorSet;
    public boolean animating;
    /** Message 0: the box has opened, the shuffle animation has run through. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && animating && NativeAdHub.listener != null) {
                NativeAdHub.listener.onShuffleAnimEnd();
            }
        }
    };

    public TreasureBoxAdLoadingView(Context context) {
        this(context, null);
    }

    public TreasureBoxAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.treasure_box_loading_view, this);
        haloView = (ImageView) findViewById(R.id.treasure_halo);
        lightView = (ImageView) findViewById(R.id.treasure_light);
        shineView = (ImageView) findViewById(R.id.treasure_shine);
        boxView = (ImageView) findViewById(R.id.treasure_box);
        treasureView = (ImageView) findViewById(R.id.treasure_treasure);
        lidView = (ImageView) findViewById(R.id.treasure_lid);
        floatingView = (ImageView) findViewById(R.id.treasure_floating);
    }

    /** Stops the animation and returns each part to its place, the treasure and light hidden. */
    public void reset() {
        handler.removeMessages(0);
        animating = false;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        View[] parts = {haloView, lightView, shineView, boxView, treasureView, lidView, floatingView};
        for (View part : parts) {
            part.clearAnimation();
            part.setTranslationY(0f);
            part.setRotation(0f);
            part.setScaleX(1f);
            part.setScaleY(1f);
            part.setAlpha(1f);
        }
        treasureView.setVisibility(View.INVISIBLE);
        floatingView.setVisibility(View.INVISIBLE);
    }

    /**
     * The box pops in: it shows the moment its animation starts.
     */
    public static final class ShowBoxListener extends AnimatorListenerAdapter {
        final TreasureBoxAdLoadingView view;

        public ShowBoxListener(TreasureBoxAdLoadingView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.boxView.setVisibility(View.VISIBLE);
            view.lidView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The lid has shaken: the treasure under it shows as it opens.
     */
    public static final class ShowTreasureListener extends AnimatorListenerAdapter {
        final TreasureBoxAdLoadingView view;

        public ShowTreasureListener(TreasureBoxAdLoadingView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.treasureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The open box floats: the floating sparkle shows with the endless loop.
     */
    public static final class ShowFloatingListener extends AnimatorListenerAdapter {
        final TreasureBoxAdLoadingView view;

        public ShowFloatingListener(TreasureBoxAdLoadingView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.floatingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The whole animation stopped (it only ends when cancelled): the view is no longer animating.
     */
    public static final class StopAnimatingListener extends AnimatorListenerAdapter {
        final TreasureBoxAdLoadingView view;

        public StopAnimatingListener(TreasureBoxAdLoadingView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.animating = false;
        }
    }
}
