/*
 * A frame that switches between content, a loading view, an empty view and an error view by
 * changing child visibility. Each show method stores a state and calls refreshState. refreshState
 * does nothing until onFinishInflate or setContentView marks the layout inflated, then applies the
 * stored state. The loading, empty and error views are created on first show, set up from the
 * stored text, drawable, layout resource and extra padding, and added as children; later shows
 * only make them visible again. Content is the view given to setContentView or, if none was given,
 * the children present when XML inflation finished.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ellalor.account.core.utils.Utils;

public class MultiStateLayout extends FrameLayout {
    protected View contentView;
    private ViewGroup loadingView;
    protected ViewGroup emptyView;
    protected ViewGroup errorView;

    /**
     * Values for the state field; the annotation is kept only in source, so states are plain ints
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiState{
        int STATE_NORMAL = 0;
        int STATE_LOADING = 1;
        int STATE_MIDDLE_LOADING = 2;
        int STATE_EMPTY = 3;
        int STATE_ERROR = 4;
    }

    /**
     * -1 means no custom layout, so the default cd_widget layout is inflated instead.
     */
    private int emptyLayoutRes = -1;
    private int errorLayoutRes = -1;
    /**
     * Until this is set, show calls only record the state; it is applied when onFinishInflate or
     * setContentView runs.
     */
    private boolean inflated;
    /**
     * Count of children present when inflation finished, taken only if no content view was set.
     * Views added later come after them, so indices 0 to childCount-1 stay the content children.
     */
    private int childCount;

    public MultiStateLayout(Context context) {
        super(context);
    }

    public MultiStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
        if (contentView == null) {
            childCount = getChildCount();
        }
        refreshState();
    }

    /**
     * Adds the view as a full-size child and applies the current state at once. From then on only
     * this view is shown or hidden as content.
     */
    public void setContentView(View view) {
        contentView = view;
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflated = true;
        refreshState();
    }

    /**
     * The view is attached only if it has no parent. Because emptyView is now non-null,
     * showEmptyView only makes it visible and never applies emptyText, emptyDrawable, padding or
     * onEmptyViewCreated to it.
     */
    public void setEmptyView(ViewGroup empty) {
        emptyView = empty;
        if (emptyView.getParent() == null) {
            addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setErrorView(ViewGroup error) {
        errorView = error;
        if (errorView.getParent() == null) {
            addView(errorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Takes effect only if the empty view hasn't been created yet, since it is inflated once.
     */
    public void setEmptyLayoutResource(int emptyResource) {
        emptyLayoutRes = emptyResource;
    }

    public void setErrorLayoutResource(int errorResource) {
        errorLayoutRes = errorResource;
    }

    private int state = MultiState.STATE_NORMAL;

    public void refreshState() {
        if (!inflated) {
            return;
        }
        switch (state) {
            case MultiState.STATE_NORMAL:
                hideLoadingView();
                showContentViews();
                hideEmptyView();
                hideErrorView();
                break;
            // Plain loading hides only the empty and error views; content and any loading view
            // keep their current visibility. Middle loading, below, shows the loading view and
            // hides the content.
            case MultiState.STATE_LOADING:
                hideEmptyView();
                hideErrorView();
                break;
            case MultiState.STATE_MIDDLE_LOADING:
                showLoadingView();
                hideContentViews();
                hideEmptyView();
                hideErrorView();
                break;
            case MultiState.STATE_EMPTY:
                hideLoadingView();
                hideContentViews();
                showEmptyView();
                hideErrorView();
                break;
            case MultiState.STATE_ERROR:
                hideLoadingView();
                hideContentViews();
                hideEmptyView();
                showErrorView();
                break;
        }
    }

    public void showMiddleLoading() {
        state = MultiState.STATE_MIDDLE_LOADING;
        refreshState();
    }

    public void showLoading() {
        state = MultiState.STATE_LOADING;
        refreshState();
    }

    public void showContent() {
        state = MultiState.STATE_NORMAL;
        refreshState();
    }

    public void showEmpty() {
        state = MultiState.STATE_EMPTY;
        refreshState();
    }

    public void showError() {
        state = MultiState.STATE_ERROR;
        refreshState();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Uses the stored childCount rather than getChildCount, so state views added later are never
     * treated as content.
     */
    private void showContentViews() {
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        } else if (childCount != 0) {
            for (int i = 0, count = childCount; i < count; i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideContentViews() {
        if (contentView != null) {
            contentView.setVisibility(GONE);
        } else if (childCount != 0) {
            for (int i = 0, count = childCount; i < count; i++) {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read only when a state view is first created, so they must be set before the first show.
     */
    protected int extraTopPadding;
    protected int extraBottomPadding;

    /**
     * The first call inflates cd_loading and adds it on top. Extra padding sets left and right
     * padding to 0 and adds to top and bottom: a top padding of 8 with extraTopPadding 16 gives
     * 24.
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.cd_loading, null);
            if (extraTopPadding > 0 || extraBottomPadding > 0) {
                loadingView.setPadding(0, loadingView.getPaddingTop() + extraTopPadding, 0, loadingView.getPaddingBottom() + extraBottomPadding);
            }
            addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            loadingView.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }


    protected View.OnClickListener emptyClickListener;
    protected View.OnClickListener errorClickListener;

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Text and drawable are applied only when they are set and the layout contains the matching
     * id. onEmptyViewCreated runs before the view is added.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = (ViewGroup) LayoutInflater.from(getContext()).inflate
                    (emptyLayoutRes == -1 ? R.layout.cd_widget_empty_view : emptyLayoutRes, null);
            if (extraTopPadding > 0 || extraBottomPadding > 0) {
                emptyView.setPadding(0, emptyView.getPaddingTop() + extraTopPadding, 0, emptyView.getPaddingBottom() + extraBottomPadding);
            }
            if (!TextUtils.isEmpty(emptyText)) {
                TextView emptyTextView = (TextView) emptyView.findViewById(R.id.credit_empty_tv);
                if (emptyTextView != null) {
                    emptyTextView.setText(emptyText);
                }
            }
            Utils.findView(emptyView, R.id.credit_empty_operat_tv);
            if (emptyDrawable != null) {
                ImageView emptyImageView = (ImageView) emptyView.findViewById(R.id.empty_img);
                if (emptyImageView != null) {
                    emptyImageView.setImageDrawable(emptyDrawable);
                }
            }
            onEmptyViewCreated(emptyView);
            addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hook for subclasses to adjust a newly inflated empty view; it runs each time showEmptyView
     * inflates one.
     */
    protected void onEmptyViewCreated(ViewGroup emptyView) {

    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Same lazy pattern as showEmptyView; errorText goes to the view with id credit_loading_retry.
     */
    private void showErrorView() {
        if (errorView == null) {
            errorView = (ViewGroup) LayoutInflater.from(getContext()).inflate
                    (errorLayoutRes == -1 ? R.layout.cd_widget_error_view : errorLayoutRes, null);
            if (extraTopPadding > 0 || extraBottomPadding > 0) {
                errorView.setPadding(0, errorView.getPaddingTop() + extraTopPadding, 0, errorView.getPaddingBottom() + extraBottomPadding);
            }
            if (!TextUtils.isEmpty(errorText)) {
                TextView errorTextView = (TextView) errorView.findViewById(R.id.credit_loading_retry);
                if (errorTextView != null) {
                    errorTextView.setText(errorText);
                }
            }
            if (errorDrawable != null) {
                ImageView errorImageView = (ImageView) errorView.findViewById(R.id.error_img);
                if (errorImageView != null) {
                    errorImageView.setImageDrawable(errorDrawable);
                }
            }
            onErrorViewCreated(errorView);
            addView(errorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            errorView.setVisibility(VISIBLE);
        }
    }

    protected void onErrorViewCreated(ViewGroup errorView) {

    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }


    private String emptyText;
    private String errorText;
    private Drawable emptyDrawable;
    private Drawable errorDrawable;


    /**
     * The text and drawable setters only store values. They take effect when the matching view is
     * inflated later and have no effect on a view already created.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * The string resource is resolved immediately with the current context.
     */
    public void setEmptyText(int id) {
        this.emptyText = getContext().getString(id);
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setErrorText(int id) {
        this.errorText = getContext().getString(id);
    }

    public void setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    public void setEmptyDrawable(Drawable emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the state without refreshing the views; call refreshState afterwards to apply it.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setErrorViewClickListener(View.OnClickListener clickListener) {
        this.errorClickListener = clickListener;
    }

    public void setEmptyViewClickListener(View.OnClickListener listener) {
        this.emptyClickListener = listener;
    }

    /**
     * Null until an empty view is set or first shown.
     */
    public View getEmptyView() {
        return emptyView;
    }
}
