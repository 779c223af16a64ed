package org.solrirel.litebrowser.password.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy box's 3x3 pattern lock. A finished stroke is handed on as its cells and as the
 * string of their indexes (row * 3 + column, e.g. "0125").
 */
public class SuperBrowserLockView extends View {

    public enum DisplayMode { Correct, Wrong }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern, String SimplePattern);
    }

    public static final class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback = true;

    public SuperBrowserLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    private Cell cellAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return null;
            }
        }
        return new Cell(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // fall through
            case MotionEvent.ACTION_MOVE:
                Cell cell = cellAt(event.getX(), event.getY());
                if (cell != null) {
                    pattern.add(cell);
                    if (tactileFeedback) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder simple = new StringBuilder();
                    for (Cell c : pattern) {
                        simple.append(c.row * 3 + c.column);
                    }
                    listener.onPatternDetected(new ArrayList<Cell>(pattern), simple.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f;
        float ch = getHeight() / 3f;
        float radius = Math.min(cw, ch) / 6f;
        for (int i = 0; i < 9; i++) {
            boolean selected = false;
            for (Cell c : pattern) {
                selected |= c.row * 3 + c.column == i;
            }
            paint.setColor(!selected ? Color.LTGRAY
                    : displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x21, 0x96, 0xf3));
            canvas.drawCircle(cw * (i % 3) + cw / 2, ch * (i / 3) + ch / 2, radius, paint);
        }
    }
}
