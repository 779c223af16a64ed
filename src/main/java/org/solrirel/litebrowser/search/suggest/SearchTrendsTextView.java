/*
 * A clickable single-line chip that shows one hotword on a GradientDrawable background tinted with
 * bgColor. It carries the word's text, jump URL, type and comment. A click passes these four
 * values to the controller set through setTrendsController, and does nothing while no controller
 * is set.
 */
package org.solrirel.litebrowser.search.suggest;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.search.view.ISearchTrendsController;
import org.solrirel.litebrowser.utils.UIUtils;

public class SearchTrendsTextView extends TextView implements View.OnClickListener{
	

	private ISearchTrendsController trendsController ;	
	
	/**
	 * Chips inflated from XML keep this default colour.
	 */
	private int bgColor = 0xFFFFC160;
	

	/**
	 * Sent to the controller on click instead of the displayed text, so callers set it alongside
	 * setText.
	 */
	private String trendsText = "";
	
	private String jumpUrl = null ;
	
	/**
	 * Passed through to the controller unchanged.
	 */
	private int type = 0 ;
	
	/**
	 * 注解的意思就是 关键字的注解
	 */
	private String comment = "";
	
	public SearchTrendsTextView(Context context, int bgColor) {
		super(context);
		// Must come before init(), which reads bgColor once to tint the background; there is no
		// later recolouring.
		this.bgColor = bgColor;
		init();
	}


	public SearchTrendsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		setTextSize(14f);
		setTextColor(getResources().getColor(R.color.lite_white));
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		setSingleLine();
		// Horizontal padding of 12dp, converted to pixels for the screen density.
		setPadding(UIUtils.dip2px(getContext(), 12), 0, UIUtils.dip2px(getContext(), 12), 0);
		// The background resource must be a GradientDrawable, or this cast fails. Mutated, so each
		// word keeps its own colour rather than sharing the last one set.
		GradientDrawable gradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.lite_hot_word_text_bg).mutate();
		gradientDrawable.setColor(bgColor);
		setBackgroundDrawable(gradientDrawable);
	}
	
	
	public void setTrendsController(ISearchTrendsController trendsController) {
		this.trendsController = trendsController;
	}


	@Override
	public void onClick(View v) {
		if(null != v && null != trendsController){
			trendsController.onHotKeyClicked(trendsText,jumpUrl,type,comment);
		}
	}


	public  final void setTrendsText(String trendsText) {
		this.trendsText = trendsText;
	}
	
	public  final String getTrendsText() {
		return trendsText;
	}

	public final void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}


	public final String getJumpUrl() {
		return jumpUrl;
	}
    
	public final void setType(int type) {
        this.type = type;
    }


    public final int getType() {
        return type;
    }


    public final void setComment(String comment) {
        this.comment = comment;
    }


    public final String getComment() {
        return comment;
    }
}
