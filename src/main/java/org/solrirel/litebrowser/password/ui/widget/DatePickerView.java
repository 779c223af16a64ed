/*
 * A vertical wheel picker drawn straight onto the canvas: the selected string sits at the vertical
 * center and the others are stacked above and below it, shrinking and fading with distance.
 * Dragging adds to scrollOffset, and each time the drag passes half an item spacing the selection
 * moves by one item. In loop mode this rotates the data list; otherwise it moves selectedIndex. On
 * release a Timer-driven ScrollTask posts to scrollHandler, which eases the offset back to zero
 * and then reports the selection. Nothing is drawn until onMeasure has sized the text from the
 * height.
 */
package org.solrirel.litebrowser.password.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.solrirel.R;

public class DatePickerView extends View {
    /**
     * Pixels the offset moves toward zero on each 10 ms tick.
     */
    public static final float SPEED = 10;
    /**
     * Item spacing as a multiple of minTextSize; half a spacing of drag moves the selection by
     * one.
     */
    public static final float MARGIN_ALPHA = 2.8f;
    private Paint centerPaint;
    private Paint sidePaint;
    private List<String> data;
    private int selectedIndex;
    private ScrollTask scrollTask;
    private Timer timer;
    private boolean loop = true;
    private Context context;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private onSelectListener selectListener;
    private int viewHeight, viewWidth;
    private float touchY;
    /**
     * Drag offset of the wheel in pixels, positive downward.
     */
    private float scrollOffset = 0;
    private boolean measured = false;
    private boolean canScroll = true;
    private Handler scrollHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Once within one step of rest, the offset snaps to zero, the task stops and the
            // listener is notified once, since the task is cleared first; e.g. 25 goes to 15, then
            // 5, then 0.
            if (Math.abs(scrollOffset) < SPEED) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    if (selectListener != null) {
                        selectListener.onSelect(data.get(selectedIndex));
                    }
                }
            } else {
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SPEED;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        timer = new Timer();
        data = new ArrayList<>();

        this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerPaint.setStyle(Paint.Style.FILL);
        this.centerPaint.setTextAlign(Paint.Align.CENTER);
        this.centerPaint.setColor(ContextCompat.getColor(context, R.color.lite_white));

        this.sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.sidePaint.setStyle(Paint.Style.FILL);
        this.sidePaint.setTextAlign(Paint.Align.CENTER);
        this.sidePaint.setColor(ContextCompat.getColor(context, R.color.lite_white));
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Keeps the caller's list, which loop mode rotates in place, so it must support remove and
     * add; selection starts a quarter of the way in, e.g. index 3 of 12.
     */
    public void setData(List<String> datas) {
        data = datas;
        selectedIndex = datas.size() / 4;
        invalidate();
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at size/2: 10 items and index 8
     * give position -3, three upward shifts and index 5. Set loop first; without it the index is
     * used as given.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        if (loop) {
            int position = data.size() / 2 - selectedIndex;
            if (position < 0) {
                for (int i = 0; i < -position; i++) {
                    shiftListUp();
                    selectedIndex--;
                }
            } else if (position > 0) {
                for (int i = 0; i < position; i++) {
                    shiftListDown();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String selectedValue) {
        for (int i = 0; i < data.size(); ++i) {
            if (data.get(i).equals(selectedValue)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Rotates by one: each item's index drops by one here and rises by one in shiftListDown, and
     * both do nothing without loop.
     */
    private void shiftListUp() {
        if (loop) {
            String temp = data.get(0);
            data.remove(0);
            data.add(temp);
        }
    }

    private void shiftListDown() {
        if (loop) {
            String temp = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, temp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // E.g. a height of 700 gives text sizes of 100 and about 45.5.
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            // Scale reaches 0, the minimum size and alpha, a quarter of the height from the
            // center.
            float h = (float) (viewHeight / 4.0);
            float scale = getScaleFactor(h, scrollOffset);
            float size = scale * (maxTextSize - minTextSize) + minTextSize;
            centerPaint.setTextSize(size);
            centerPaint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
            float x = (float) (viewWidth / 2.0);
            float y = (float) (viewHeight / 2.0 + scrollOffset);
            Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
            // Moves the baseline by the mid-point of top and bottom so the text is centered on y.
            float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
            canvas.drawText(data.get(selectedIndex), x, baseline, centerPaint);
            int i = 1;
            while (selectedIndex - i >= 0) {
                drawItem(canvas, i, -1);
                ++i;
            }
            i = 1;
            while (selectedIndex + i < data.size()) {
                drawItem(canvas, i, 1);
                ++i;
            }
        }
    }

    private void drawItem(Canvas canvas, int rawOffset, int sign) {
        // One spacing per item plus the drag on its side: minTextSize 40 gives a spacing of 112,
        // so with offset 20 the first item below is 132 px down.
        float yItemOffset = MARGIN_ALPHA * minTextSize * rawOffset + sign * scrollOffset;
        float h = (float) (viewHeight / 4.0);
        float scale = getScaleFactor(h, yItemOffset);
        float size = scale * (maxTextSize - minTextSize) + minTextSize;
        sidePaint.setTextSize(size);
        sidePaint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + sign * yItemOffset);
        Paint.FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + sign * rawOffset), x, baseline, sidePaint);
    }

    /**
     * Quadratic falloff clamped at 0: with h 100, offset 50 gives 0.75 and offset 100 or more
     * gives 0.
     */
    private static float getScaleFactor(float h, float offset) {
        float scale = (float) (1 - Math.pow(offset / h, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle in progress, so that settle reports nothing.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                touchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - touchY;

                // Past half a spacing the item above becomes selected and one spacing is taken off
                // so the drawing stays put; e.g. with spacing 112, an offset of 60 becomes -52.
                if (scrollOffset > minTextSize * MARGIN_ALPHA / 2) {
                    // Without loop the first entry is the limit; the offset still grows but the
                    // selection does not move.
                    if (!loop && selectedIndex == 0) {
                        touchY = event.getY();
                        invalidate();
                        break;
                    }

                    // Without loop the shift does nothing and the index moves; in loop mode the
                    // list rotates and the index stays.
                    if (!loop) {
                        selectedIndex--;
                    }
                    shiftListDown();
                    scrollOffset -= minTextSize * MARGIN_ALPHA;
                } else if (scrollOffset < -minTextSize * MARGIN_ALPHA / 2) {
                    // The last entry stops the drag whether or not loop is on.
                    if (selectedIndex == data.size() - 1) {
                        touchY = event.getY();
                        invalidate();
                        break;
                    }

                    if (!loop) {
                        selectedIndex++;
                    }
                    shiftListUp();
                    scrollOffset += minTextSize * MARGIN_ALPHA;
                }

                touchY = event.getY();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A tap with no drag starts no animation and notifies no one.
                if (Math.abs(scrollOffset) < 0.0001) {
                    scrollOffset = 0;
                    break;
                }
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                scrollTask = new ScrollTask(scrollHandler);
                timer.schedule(scrollTask, 0, 10);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so a new one replaces the one dropped on
        // detach.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCanScroll(boolean can) {
        canScroll = can;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches never reach onTouchEvent and are reported unhandled.
        return canScroll && super.dispatchTouchEvent(ev);
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Runs on the Timer's thread and only posts a message, so the offset and list change on the
     * handler's thread.
     */
    final class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
