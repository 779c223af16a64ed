/*
 * Draws a stack of animation layers over a transparent surface ordered above the window, on a
 * dedicated render thread, and steps them through a start, settle and finish sequence. The view
 * builds a HandlerThread and a RenderHandler at construction. Callers add layers, then pass an
 * AnimationConfig that each layer sets up from. When the surface gets its size, layers prepare and
 * one redraw message goes to the handler, whose drawFrame keeps posting frames while a layer
 * reports it is animating. Messages can also advance the config's priority and delay or reset the
 * run; renderState goes 0, 1, 2 by itself and 3, 4 after a reset, completing the task source at 2
 * and calling the finish listener at 4.
 */
package com.taldario.loadingpage.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import bolts.Task;

import com.taldario.locker.sdk.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.uma.marker.IDestroyable;
import org.uma.utils.UMaFlagUtils;

/**
 * Every frame is drawn by RenderHandler on its own HandlerThread, so layers, tint, batteryState
 * and renderState are touched both there and from whichever thread calls the view's methods.
 */
@SuppressLint("LongLogTag")
class BatterySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    @Nullable
    RenderHandler renderHandler;
    /**
     * Stage of the run: 0 before the first frame, 1 while started layers play, 2 once none
     * animates (paused and tinted), 3 after a reset, 4 when finished; drawFrame moves it forward.
     */
    int renderState = 0;

    /**
     * trySetResult keeps the first result, so reaching state 2 again changes nothing.
     */
    final Task<Boolean>.TaskCompletionSource completionSource = Task.create();
    private HandlerThread renderThread;
    private TextPaint paint;
    /**
     * Drawn in insertion order, so later layers paint over earlier ones; surfaceDestroyed and the
     * drawing loop in drawFrame lock on this list, the other loops over it do not.
     */
    private ArrayList<AnimationEffect> layers = new ArrayList<>();

    AnimationConfig batteryState;

    /**
     * Zero means no tint; any other value fills the whole canvas under the icon and layers on each
     * pass. It is set from sl_blue when counter flag 8 is on, or when layers first stop animating.
     */
    @ColorInt
    int tint;
    OnFinishListener finishListener;

    public BatterySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BatterySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Moving to state 2 also completes completionSource, which is how waiters learn the layers
     * have settled.
     */
    final void setRenderState(int state) {
        renderState = state;
        if (2 == state) {
            completionSource.trySetResult(true);
        }
    }

    /**
     * Returns this so calls can be chained; a layer added after setBatteryState or surfaceChanged
     * misses that setup or prepare call.
     */
    final BatterySurfaceView addLayer(AnimationEffect layer) {
        layers.add(layer);
        return this;
    }

    /**
     * Runs in both constructors: the surface sits above the window with a transparent format so
     * only drawn pixels show, and the render thread is started before the handler is built so its
     * looper exists.
     */
    private void setup() {
        SurfaceHolder holder = getHolder();
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36f);
        paint.setColor(0xFFFFFFFF);

        renderThread = new HandlerThread("battery.renderer");
        renderThread.start();
        renderHandler = new RenderHandler(renderThread.getLooper(), holder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Runs from both onDetachedFromWindow and surfaceDestroyed; each field is nulled after use, so
     * a second call does nothing. Destroying the handler drops queued messages and makes a running
     * drawFrame stop at its next check.
     */
    private void release() {
        if (null != batteryState) {
            batteryState.icon = null;
        }
        if (renderThread != null) {
            renderThread.interrupt();
            renderThread = null;
        }
        if (null != renderHandler) {
            renderHandler.destroy();
            renderHandler = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Layers learn the surface size here, so setBatteryState must come first or they prepare
        // with a null config. The pending redraw is removed before one is sent, so repeated size
        // changes queue a single frame.
        int count = layers.size();
        for (int i = 0; i < count; i++) {
            layers.get(i).prepare(batteryState, width, height);
        }
        if (null != renderHandler) {
            renderHandler.removeMessages(RenderHandler.MSG_REDRAW_ONCE);
            renderHandler.sendEmptyMessage(RenderHandler.MSG_REDRAW_ONCE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
        // Locking layers waits out a drawFrame that is inside its drawing loop, so the list is not
        // cleared mid-draw.
        synchronized (layers) {
            int count = layers.size();
            for (int i = 0; i < count; i++) {
                layers.get(i).reset();
            }
            layers.clear();
        }
    }

    /**
     * Needs a non-null config, since its counter is read at once. It stores state, may set the
     * tint and sets up layers; nothing is drawn until a redraw message arrives.
     */
    public final void setBatteryState(AnimationConfig batteryState) {
        Context context = getContext();
        if (context == null)
            return;

        this.batteryState = batteryState;

        // Flag 8 on the counter value starts the run already tinted.
        if (UMaFlagUtils.isFlagEnabled(batteryState.counter.getValue(), 8)) {
            tint = getResources().getColor(R.color.sl_blue);
        }

        int count = layers.size();
        for (int i = 0; i < count; i++) {
            layers.get(i).setup(context, batteryState);
        }
    }

    interface OnFinishListener {
        void onFinished();
    }

    /**
     * Handles draw, layer-toggle and reset messages one at a time on the render thread's looper;
     * once destroyed it ignores any message still delivered.
     */
    final class RenderHandler extends Handler implements IDestroyable {
        static final int MSG_REDRAW_ONCE = 10001;
        static final int MSG_TOGGLE_LAYER = MSG_REDRAW_ONCE + 1;
        static final int MSG_RESET = MSG_REDRAW_ONCE + 2;

        /**
         * Read in drawFrame: if it is set when a frame wants another pass, it is cleared and the
         * loop ends instead.
         */
        AtomicBoolean redrawRequested = new AtomicBoolean(false);

        private final SurfaceHolder holder;
        private boolean destroyed;

        RenderHandler(Looper looper, SurfaceHolder holder) {
            super(looper);
            this.holder = holder;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (destroyed)
                return;

            switch (msg.what) {
                case MSG_REDRAW_ONCE:
                    drawFrame();
                    break;
                // arg1 is an item index and arg2 a step. With three items, index 1 and step 1 give
                // priority 2 and add item 1's duration to delay; index 3 and step 1 give 4,
                // clamped to 3, and add nothing since the index is out of range.
                case MSG_TOGGLE_LAYER: {
                    int layerIndex = msg.arg1;
                    int step = msg.arg2;
                    AnimationConfig state = batteryState;
                    if (null != state) {
                        state.priority = layerIndex + step;


                        int size = state.items.size();
                        if (state.priority > size)
                            state.priority = size;
                        if (layerIndex < size) {
                            BatteryItem item = state.items.get(layerIndex).batteryItem;
                            Log.d("BatterySurfaceView", "item:" + (null != item ? item.hashCode() : "null"));
                            if (null != item) {
                                state.delay += item.duration;
                            }
                        }
                    }

                    // Every layer advances even when batteryState is null, getting null as its
                    // state.
                    int count = layers.size();
                    for (int i = 0; i < count; i++) {
                        AnimationEffect layer = layers.get(i);
                        layer.advance(state);
                    }
                    drawFrame();
                    break;
                }
                case MSG_RESET:
                    reset();
                    break;
                default:
                    break;
            }
        }

        /**
         * Puts the run in state 3 and clears the tint; the frame drawn here leads to state 4 once
         * no stopped layer reports animating.
         */
        private void reset() {
            setRenderState(3);
            tint = 0;
            int count = layers.size();
            for (int i = 0; i < count; i++) {
                AnimationEffect layer = layers.get(i);
                layer.stop();
            }
            drawFrame();
        }

        /**
         * Each pass clears the canvas, fills the tint, draws the icon and then the layers, and
         * after posting lets renderState decide on another pass. batteryState must be set, since
         * its icon is read each pass, and the loop holds the render thread so queued messages wait
         * until it ends.
         */
        @SuppressLint("LongLogTag")
        private void drawFrame() {
            // keeps drawing frames while any layer is still animating
            while (true) {
                if (destroyed)
                    return;

                // A null canvas means the surface is not ready yet; surfaceChanged asks for a
                // frame again once it is.
                Canvas canvas = holder.lockCanvas();
                if (null == canvas)
                    return;

                // CLEAR mode wipes the surface to fully transparent, so pixels from the last frame
                // don't linger.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                if (tint != 0)
                    canvas.drawColor(tint);
                if (null != batteryState.icon) {
                    batteryState.icon.draw(canvas);
                }
                boolean posted = false;
                // An exception after the frame is posted is swallowed and the while loop draws
                // another pass.
                try {
                    boolean redraw = false;

                    synchronized (layers) {
                        int layerCount = layers.size();

                        for (int i = 0; i < layerCount; i++) {
                            AnimationEffect layer = layers.get(i);
                            canvas.save();
                            // save and restore around each draw keep one layer's transforms or
                            // clips from reaching the next; true means the layer still animates.
                            boolean animating = layer.draw(canvas);
                            canvas.restore();
                            redraw |= animating;
                        }
                    }


                    // Posts the frame, then stops if destroy() ran while the layers were drawing.
                    posted = true;
                    holder.unlockCanvasAndPost(canvas);
                    if (destroyed)
                        return;

                    switch (renderState) {
                        // The first posted frame starts every layer and forces one more pass so
                        // they begin animating.
                        case 0:
                            redraw = true;
                            setRenderState(1);
                            // a frame has drawn
                            for (int i = 0; i < layers.size(); i++) {
                                AnimationEffect layer = layers.get(i);
                                layer.start();
                            }
                            break;
                        // When no layer animates, layers pause, the view is tinted and one more
                        // frame is drawn. This case falls into case 3, but redraw is true on both
                        // paths by then, so that block does not run from state 1.
                        case 1:
                            if (!redraw) {
                                redraw = true;
                                setRenderState(2);
                                if (tint == 0) {
                                    tint = getResources().getColor(R.color.sl_blue);
                                }
                                for (int i = 0; i < layers.size(); i++) {
                                    AnimationEffect layer = layers.get(i);
                                    layer.pause();
                                }
                            }
                        case 3:
                            if (!redraw) {
                                // After a reset, once no layer animates: notify the listener, drop
                                // queued messages and quit the render thread's looper, ending the
                                // run.
                                setRenderState(4);

                                for (int i = 0; i < layers.size(); i++) {
                                    AnimationEffect layer = layers.get(i);
                                    layer.isFinished();
                                }

                                for (int i = 0; i < layers.size(); i++) {
                                    AnimationEffect layer = layers.get(i);
                                }

                                if (null != finishListener) {
                                    finishListener.onFinished();
                                }

                                removeCallbacksAndMessages(null);
                                HandlerThread thread = renderThread;
                                if (null != thread) {
                                    try {
                                        thread.quit();
                                    } catch (Exception ignore) {
                                    }
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                                redraw = false;
                            }
                            break;
                        default:
                            break;
                    }
                    // A set redrawRequested cancels the extra pass and is cleared in the same
                    // step.
                    if (redraw) {
                        if (redrawRequested.getAndSet(false))
                            redraw = false;
                    }
                    if (!redraw)
                        return;
                } catch (Exception ignore) {
                    // A frame that failed before its post is posted once, and the loop ends.
                    if (!posted) {
                        holder.unlockCanvasAndPost(canvas);
                        return;
                    }
                }
            }
        }

        /**
         * Clears queued messages first; the flag then stops handleMessage and drawFrame at their
         * next check, even while a frame is mid-draw.
         */
        @Override
        public final void destroy() {
            removeCallbacksAndMessages(null);
            destroyed = true;
        }
    }
}
