/*
 * Draws a solid strip of dividerSize pixels after each visible RecyclerView child and reserves the
 * same space through getItemOffsets, so layout leaves room for what onDraw paints. Orientation 1
 * paints the strip below each child across the padded width; orientation 0 paints it to the right
 * of each child across the padded height. Children from headerCount up to the child count minus
 * footerCount are painted, while offsets are reserved for every child.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Current orientation: 1 for a vertical list, 0 for a horizontal list.
     */
    private int orientation = 1;

    /**
     * Divider thickness in pixels; setDividerSize ignores zero or negative sizes, so it never
     * drops below 1.
     */
    private int dividerSize = 1;
    private Paint paint;

    private int headerCount = 0;
    private int footerCount = 0;
    private int startOffset;
    private int endOffset;

    public DividerItemDecoration(Context context) {
        this(context, 1);
    }

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The field is assigned before this check, but an argument other than 0 or 1 still fails
        // construction with IllegalArgumentException.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        context.getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDividerSize(int size) {
        if (size > 0) {
            dividerSize = size;
        }
    }

    public void setFooterCount(int count) {
        this.footerCount = count;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + startOffset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - endOffset;
        // Exclusive upper bound that skips the last footerCount children. For example, 10 attached
        // children with footerCount 2 paint indices 0 to 7; if footerCount reaches the child
        // count, nothing is painted.
        final int childCount = parent.getChildCount() - footerCount;

        for (int index = headerCount; index < childCount; index++) {
            View child = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip starts just past the child's bottom margin, in the gap that getItemOffsets
            // reserved. A child bottom of 120 with margin 4 and size 2 fills y 124 to 126.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + startOffset;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - endOffset;
        final int childCount = parent.getChildCount() - footerCount;

        for (int index = headerCount; index < childCount; index++) {
            View child = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Horizontal counterpart: the strip starts right after the child's right edge plus its
            // right margin and is dividerSize wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the offset, including those skipped by the header and footer bounds
        // when drawing.
        if (orientation == 1) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
