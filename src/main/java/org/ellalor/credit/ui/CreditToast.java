/*
 * Shows the credit score change toast through a builder that inflates a custom view with a score
 * line and a congratulation line. newBuilder returns a single cached static builder until show()
 * is called. show() builds a new long-duration Toast around that view and clears the cache, so the
 * next newBuilder call inflates a fresh view.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.contract.NotProguard;

/**
 * Description: 分数变更的toast
 */
public class CreditToast {

    /**
     * The cached builder keeps the Context from the first newBuilder call until show() clears the
     * cache.
     */
    private static Builder cachedBuilder = null;

    @NotProguard
    public static Builder newBuilder(Context context) {
        // While a builder is cached, a later call gets it back with its earlier texts and original
        // context, and the new context is ignored.
        if (cachedBuilder == null) {
            cachedBuilder = new Builder(context);
        }
        return cachedBuilder;
    }

    @NotProguard
    public static class Builder {
        private final Context mContext;
        private Toast mToast;

        private View mView;

        private TextView tvCreditScore;
        private TextView congTv;

        private Builder(final Context context) {
            mContext = context;
            if (mToast != null) {
                mToast.cancel();
            }
            init(context);
        }

        private void init(final Context context) {
            // The view is inflated with no parent, so it is used only as the toast's own view.
            mView = LayoutInflater.from(context).inflate(R.layout.toast_credit_success, null);
            tvCreditScore = mView.findViewById(R.id.credit_score_tv);
            congTv = mView.findViewById(R.id.credit_score_cong_tv);
        }

        /**
         * Sets the congratulation line; passing "" empties it.
         */
        public Builder setConText(String content) {
            congTv.setText(content);
            return this;
        }

        public Builder setText(String content) {
            tvCreditScore.setText(content);
            return this;
        }

        /**
         * The size is in pixels, so callers convert sp values first.
         */
        public Builder setTextSize(float size) {
            tvCreditScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            return this;
        }

        public void show() {
            mToast = new Toast(mContext);
            // 设置 toast 过期时间
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setView(mView);
            mToast.show();
            // A builder that is obtained but never shown stays cached along with its context.
            cachedBuilder = null;
        }
    }
}
