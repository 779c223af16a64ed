package org.ellalor.credit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page (its icon when the adapter gives one, else its
 * title), the selected tab underlined, a tab click selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Lets an adapter show icons instead of titles; a null icon falls back to the title.
     */
    public interface TabIconProvider {
        Drawable getTabIcon(Resources res, int position);

        int getTabCount();
    }

    ViewPager viewPager;
    int selectedPosition;
    private float selectedOffset;
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectedPosition = position;
                selectedOffset = positionOffset;
                scrollToChild(position, 0, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                selectedOffset = 0;
                updateTabStyles();
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter instanceof TabIconProvider
                ? ((TabIconProvider) adapter).getTabCount() : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Drawable icon = adapter instanceof TabIconProvider
                    ? ((TabIconProvider) adapter).getTabIcon(getResources(), i) : null;
            View tab;
            if (icon != null) {
                ImageView iconTab = new ImageView(getContext());
                iconTab.setImageDrawable(icon);
                iconTab.setOnClickListener(new TabItemClickListener(this, i));
                tab = iconTab;
            } else {
                TextView textTab = new TextView(getContext());
                textTab.setText(adapter.getPageTitle(i));
                textTab.setGravity(Gravity.CENTER);
                textTab.setSingleLine();
                textTab.setOnClickListener(new TabClickListener(this, i));
                tab = textTab;
            }
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutGlobalLayoutListener(this));
    }

    void onTabClicked(View v, int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Scrolls so that the tab at position, moved on by offset of its width, starts at extra
     * pixels from the left.
     */
    void scrollToChild(int position, int extra, float offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - extra, 0);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selectedPosition ? Color.WHITE : 0xB3FFFFFF);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || selectedPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(selectedPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(selectedPosition + 1);
        if (selectedOffset > 0f && next != null) {
            left += selectedOffset * (next.getLeft() - left);
            right += selectedOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
