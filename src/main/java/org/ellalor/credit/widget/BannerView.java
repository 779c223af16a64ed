/*
 * Shows a swipeable row of images, one page per string passed to setDatas, with a row of dot
 * indicators along the bottom edge. setDatas acts on the first non-null list and on any later list
 * that is not equal to the stored one; an equal list is ignored. For a list that is set up, it
 * builds a fresh BannerPagerAdapter and PageChangeListener and rebuilds the indicators. The
 * adapter turns each string into an ImageView through createPageView. The listener keeps
 * currentData and the checked dot in step with the selected page. onMeasure copies the measured
 * height into the view's own layout params.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.AccountSDK;

public class BannerView extends FrameLayout {

    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    private RadioGroup indicatorGroup;
    private int  measuredWidth;
    private int  measuredHeight;
    private List<String> datas;
    private List<View> views;
    /**
     * Data string of the last selected page. It is set to the first entry when a list arrives and
     * nothing was selected yet, and afterwards changes only in onPageSelected.
     */
    private String currentData;

    /**
     * The dot for page i gets id indicatorIdBase + i, so onPageSelected can check a dot by
     * position without keeping references to the buttons.
     */
    int indicatorIdBase      = 34625;
    /**
     * Each size is converted from dp to pixels once, at construction, and the cast truncates. On a
     * density of 1.5, 2dp gives 3 px and 5dp gives 7 px (7.5 truncated).
     */
    private int indicatorMargin      = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    private int indicatorSize        = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    private int bottomGap            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewPager();
    }

    /**
     * The pager is created in the constructor so setDatas can use it straight away; the indicator
     * group is added later and sits above it.
     */
    private void initViewPager() {
        viewPager = new ViewPager(getContext());
        addView(viewPager, generateDefaultLayoutParams());
    }

    /**
     * A null list is dropped and the current pages stay. Listeners are cleared before a new one is
     * added, so repeated lists don't stack page callbacks.
     */
    public void setDatas(List<String> newList) {
        if (newList == null) {
            return;
        }

        // With no earlier list, an empty list hides the banner (INVISIBLE keeps its space in the
        // layout), while a non-empty list sets up the pager and dots.
        if (datas == null) {
            //首次展示
            datas = newList;
            if (datas != null && !datas.isEmpty()) {
                setVisibility(View.VISIBLE);
                viewPager.clearOnPageChangeListeners();
                if (currentData == null) {
                    currentData = datas.get(0);
                }
                adapter = new BannerPagerAdapter();
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(new PageChangeListener());
                initIndicators();
            } else {
                if (views != null) {
                    views.clear();
                }
                setVisibility(View.INVISIBLE);
            }
        } else if (!datas.equals(newList)) {
            datas = newList;
            setVisibility(View.VISIBLE);
            viewPager.clearOnPageChangeListeners();
            if (currentData == null) {
                currentData = datas.get(0);
            }
            adapter = new BannerPagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
            initIndicators();
        }
    }

    /**
     * The indicator group is created once and reused for later lists. Its bottom margin reuses
     * indicatorSize, so the dots sit 5dp above the bottom edge.
     */
    private void initIndicators() {
        if (indicatorGroup == null) {
            indicatorGroup = new RadioGroup(getContext());
            indicatorGroup.setGravity(Gravity.CENTER);
            indicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
            LayoutParams lpOfIndicator = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpOfIndicator.gravity = Gravity.BOTTOM | Gravity.CENTER;
            lpOfIndicator.bottomMargin = indicatorSize;
            addView(indicatorGroup, lpOfIndicator);
        }

        // One page gets no dots: the group is hidden, and buttons from an earlier list stay inside
        // it, because removeAllViews runs only for two or more pages.
        if (datas.size() <= 1) {
            indicatorGroup.setVisibility(View.INVISIBLE);
        } else {
            indicatorGroup.setVisibility(View.VISIBLE);
            indicatorGroup.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                RadioButton radioButton = new RadioButton(getContext());
                // With the button drawable cleared, the dot's look comes entirely from the
                // credit_checked_indicator background.
                radioButton.setButtonDrawable(null);
                radioButton.setBackgroundResource(R.drawable.credit_checked_indicator);
                radioButton.setId(indicatorIdBase + i);
                RadioGroup.LayoutParams lpOfRadioButton = new RadioGroup.LayoutParams(indicatorSize, indicatorSize);
                lpOfRadioButton.leftMargin = indicatorMargin;
                lpOfRadioButton.rightMargin = indicatorMargin;
                // Only the first dot starts checked; the RadioGroup keeps later checks exclusive.
                if (i == 0) {
                    radioButton.setChecked(true);
                }
                indicatorGroup.addView(radioButton, lpOfRadioButton);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // After the normal FrameLayout measurement, the incoming size is recorded for AT_MOST and
        // EXACTLY specs. An UNSPECIFIED spec leaves the previous value, so an EXACTLY height of
        // 300 px stores 300.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                measuredWidth = widthSize;
                break;
            case MeasureSpec.EXACTLY://依照用户给出的实际值计算
                measuredWidth = widthSize;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                measuredHeight = heightSize;
                break;
            case MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
        }
        // Without layout params, both sizes are set. Otherwise only the height is overwritten and
        // the width stays as declared. setLayoutParams requests another layout pass.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(measuredWidth, measuredHeight));
        } else {
            ViewGroup.LayoutParams ps = getLayoutParams();
            ps.height = measuredHeight;
            setLayoutParams(ps);
        }
    }

    /**
     * Every page starts with the placeholder on the page colour. The image for the string is
     * requested only when AccountSDK has a load handler, and any exception from that request is
     * swallowed, so the placeholder stays.
     */
    private View createPageView(String string) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.color.credit_page_color);
        imageView.setImageResource(R.drawable.cd_detail_place);
        if (AccountSDK.getLoadImageHandler() != null) {
            try {
                Drawable placeDrawable  = getContext().getResources().getDrawable(R.drawable.cd_detail_place);
                AccountSDK.getLoadImageHandler().loadImage(getContext(), imageView, string, placeDrawable);
            } catch (Exception e) {

            }
        }
        return imageView;
    }

    /**
     * Reads the outer datas field on each call, so the page count and page contents follow
     * whichever list setDatas stored last.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        public BannerPagerAdapter() {
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object key) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches each page to its view.
            return view == key;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View currentView = createPageView(datas.get(position));
            // Pages fill the pager's width but wrap their height.
            container.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position indexes datas directly, which works because the adapter makes exactly
            // one page per entry.
            currentData = datas.get(position);
            if (indicatorGroup != null) {
                indicatorGroup.check(indicatorIdBase + position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
