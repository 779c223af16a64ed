package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * Names the views of an ad layout: either a view that is already inflated or a layout to inflate.
 */
public class ViewBinder {
    public final View mainView;
    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public int mainImageId;
    public final int iconImageId;
    public final int adChoiceViewGroupId;
    public final int mediaViewId;
    public final String defaultCallToAction;

    private ViewBinder(Builder builder) {
        mainView = builder.mainView;
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        iconImageId = builder.iconImageId;
        adChoiceViewGroupId = builder.adChoiceViewGroupId;
        mediaViewId = builder.mediaViewId;
        mainImageId = builder.mainImageId;
        defaultCallToAction = builder.defaultCallToAction;
    }

    public static final class Builder {
        private View mainView;
        private int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int iconImageId;
        private int adChoiceViewGroupId;
        private int mediaViewId;
        private int mainImageId;
        private String defaultCallToAction;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public final Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public final Builder textId(int id) {
            textId = id;
            return this;
        }

        public final Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public final Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public final Builder adChoiceViewGroupId(int id) {
            adChoiceViewGroupId = id;
            return this;
        }

        public final Builder mediaViewId(int id) {
            mediaViewId = id;
            return this;
        }

        public final Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
