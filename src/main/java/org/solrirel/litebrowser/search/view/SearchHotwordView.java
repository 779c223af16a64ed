/*
 * Turns the current hotword batch into rows of coloured, clickable chips. setHotwords gives the
 * words to a HotwordDiff created on first use. refresh takes the next batch from it, removes the
 * old rows and builds one horizontal row per MAX_LINE_LENGTH weight units. Each chip gets a colour
 * and the shared click controller. Rows change only when refresh is called.
 */
package org.solrirel.litebrowser.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.solrirel.R;
import org.solrirel.litebrowser.search.suggest.SearchTrendsTextView;
import org.solrirel.litebrowser.search.view.HotwordDiff.HotwordInfo;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.searchprotocol.lib.HWInfo;

public class SearchHotwordView extends LinearLayout {
    public static final boolean DEBUG = false;
    
	/**
	 * Given to every chip that refresh builds, so it must be set before refresh for those chips to
	 * respond.
	 */
	private ISearchTrendsController trendsController ;
    private static final String TAG = SearchHotwordView.class.getSimpleName();
    private HotwordDiff hotwordDiff = null;
    /**
     * Chip colours; refresh draws from them without repeats until all five are used.
     */
    public static final int[] BG_COLORS = { 0xffffc160, 0xff78d116, 0xff67baff,
            0xff9b7ff6, 0xffff827d };

    private Random random;
    private LayoutAnimationController animationController;

    public SearchHotwordView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchHotwordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotwordView(Context context) {
        super(context);
    }

    public void setTrendsController(ISearchTrendsController trendsController) {
		this.trendsController = trendsController;
	}
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // random and animationController are created only here, so refresh relies on the view
        // having been inflated from a layout. In the editor preview no animation is loaded, and
        // rows get none.
        random = new Random();
        if (!isInEditMode()) {
            animationController = new LayoutAnimationController(
                    AnimationUtils.loadAnimation(getContext(),
                            R.anim.lite_app_plus__hot_word_appear));
        }
    }

    /**
     * @param hotwordInfos hotword info
     */
    public final void setHotwords(List<HWInfo> hotwordInfos) {
        if (null == hotwordDiff) {
            hotwordDiff = new HotwordDiff();
        }
        // Reshuffles the words and resets HotwordDiff's cursors, but draws nothing until refresh.
        hotwordDiff.setList(hotwordInfos);
    }

    public final void refresh() {
        if (hotwordDiff != null) {
            List<HotwordInfo> info = hotwordDiff.genNextList();
            hotwordDiff.genSpecialList();
            // A fresh copy of the palette for each refresh, used up as chips are coloured.
            List<Integer> bgColors = new ArrayList<Integer>(BG_COLORS.length);
            for (int i = 0; i < BG_COLORS.length; ++i) {
                bgColors.add(BG_COLORS[i]);
            }

            removeAllViews();
            if (null != info && info.size() != 0) {
                LinearLayout lineview = new LinearLayout(getContext());
                LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // Weight units still free in the current row; a new row starts whenever it is back
                // at MAX_LINE_LENGTH.
                int line_offset = HotwordDiff.MAX_LINE_LENGTH;
                for (HotwordInfo hw : info) {
                    if (line_offset == HotwordDiff.MAX_LINE_LENGTH) {
                        lineview = new LinearLayout(getContext());
                        lineViewParams = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                    }
                    if (line_offset > 0) {
                        int bgindex;
                        // The value drawn is a colour from BG_COLORS itself. The last remaining
                        // colour is used and the palette refilled, so within each run of five
                        // chips from the start of a refresh no colour repeats.
                        if (1 == bgColors.size()) {
                            bgindex = bgColors.get(0);
                            // Boxed Integer, so remove deletes that colour value rather than the
                            // element at that position.
                            bgColors.remove(new Integer(bgindex));
                            for (int i = 0; i < BG_COLORS.length; ++i) {
                                bgColors.add(BG_COLORS[i]);
                            }
                        } else {
                        	bgindex = bgColors.get(random.nextInt(bgColors.size()));
                        	bgColors.remove(new Integer(bgindex));
                        }
                        SearchTrendsTextView shwv = new SearchTrendsTextView(
                                getContext(), bgindex);
                        shwv.setText(hw.hotwordinfo.txt);
                        shwv.setTrendsText(hw.hotwordinfo.txt);
                        shwv.setJumpUrl(hw.hotwordinfo.jumpUrl);
                        shwv.setType(hw.hotwordinfo.type);
                        shwv.setComment(hw.hotwordinfo.comment);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shwv
                                .getLayoutParams();
                        if (params == null) {
                            // Zero width with a weight of 1 or 2 times WEIGHT splits a row by slot
                            // weight: three single chips take a third each, and a 1+2 row splits
                            // into one third and two thirds. Chips are 28dp high with 4dp margins
                            // on every side.
                            params = new LinearLayout.LayoutParams(0,
                                    UIUtils.dip2px(getContext(), 28),
                                    hw.weight * HotwordDiff.WEIGHT);
                            params.leftMargin = UIUtils.dip2px(getContext(), 4);
                            params.topMargin = params.leftMargin;
                            params.rightMargin = params.leftMargin;
                            params.bottomMargin = params.leftMargin;
                        }
                        params.gravity = Gravity.CENTER_VERTICAL;
                        shwv.setTrendsController(trendsController);
                        lineview.addView(shwv, params);
                        line_offset = line_offset - hw.weight;

                        // A row is attached only when its weights total exactly MAX_LINE_LENGTH,
                        // and each line style from HotwordDiff fills one row. For example, [0, 2,
                        // 0, 1] gives rows of three, long+short, three, then short+long.
                        if (line_offset == 0) {
                            lineview.setLayoutAnimation(animationController);
                            addView(lineview, lineViewParams);
                            line_offset = HotwordDiff.MAX_LINE_LENGTH;
                        }
                    }
                }
            }
        }
    }

}
