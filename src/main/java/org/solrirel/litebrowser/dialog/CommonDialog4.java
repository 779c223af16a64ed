/*
 * Shows a bottom-anchored, full-width dialog with a title, two name and value rows and up to three
 * buttons, and the second row can be hidden when there is only one pair to show. Callers fill it
 * with setMessage, call hideSecondRowMessage if needed, set the buttons, then show it. Nothing
 * here dismisses it, so button listeners must.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.R;

public class CommonDialog4 extends Dialog {

    private TextView mTitleView;
    private LinearLayout mSecondRowLayout;
    private TextView mFirstRowName;
    private TextView mFirstRowValue;
    private TextView mSecondRowName;
    private TextView mSecondRowValue;
    private TextView mRightBtn;
    private TextView mMiddleBtn;
    private TextView mLeftBtn;

    private Context mHostContext;

    public CommonDialog4(Context context) {
        this(context, R.layout.lite_common_dialog4);
    }

    /**
     * Needs a layout containing all of these ids; the window is set up as a full-width bottom
     * sheet with the translate animation, and the null check covers a missing window.
     */
    public CommonDialog4(Context context, int resourceId) {
        super(context, R.style.lite_dialog);
        setContentView(resourceId);
        mHostContext = context;
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mSecondRowLayout = (LinearLayout) findViewById(R.id.second_row_message);
        mFirstRowName = (TextView) findViewById(R.id.first_row_message_name);
        mFirstRowValue = (TextView) findViewById(R.id.first_row_message_value);
        mSecondRowName = (TextView) findViewById(R.id.second_row_message_name);
        mSecondRowValue = (TextView) findViewById(R.id.second_row_message_value);
        mRightBtn = (TextView) findViewById(R.id.btn_right);
        mMiddleBtn = (TextView) findViewById(R.id.btn_middle);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);

        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.lite_dialog_translate_anim);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes both rows even when the second is hidden, so its text is kept but not shown.
     */
    public void setMessage(CharSequence firstRowKey, CharSequence firstRowValue,
                           CharSequence secondRowKey, CharSequence secondRowValue) {
        mFirstRowName.setText(firstRowKey);
        mFirstRowValue.setText(firstRowValue);

        mSecondRowName.setText(secondRowKey);
        mSecondRowValue.setText(secondRowValue);
    }

    /**
     * GONE rather than INVISIBLE, so the row takes no space and the dialog wraps to one row; no
     * method here shows it again.
     */
    public void hideSecondRowMessage() {
        mSecondRowLayout.setVisibility(View.GONE);
    }

    /**
     * Only the CharSequence overload is overridden, so setTitle(int) goes to Dialog's own handling
     * and does not reach mTitleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * There is no middle-button setter, so that button's label and visibility come from the
     * layout; focusRightBtn still recolours it.
     */
    public void setRightButton(int resId, View.OnClickListener clickListener) {
        mRightBtn.setText(resId);
        mRightBtn.setOnClickListener(clickListener);
    }

    public void setLeftButton(int resId, View.OnClickListener clickListener) {
        mLeftBtn.setText(resId);
        mLeftBtn.setOnClickListener(clickListener);
    }

    public void setLeftBtnTextColor(int color) {
        mLeftBtn.setTextColor(color);
    }

    public void setMiddleBtnTextColor(int color) {
        mMiddleBtn.setTextColor(color);
    }

    public void setRightBtnTextColor(int color) {
        mRightBtn.setTextColor(color);
    }

    public void focusRightBtn() {
        setLeftBtnTextColor(mHostContext.getResources().getColor(R.color.lite_black_text));
        setMiddleBtnTextColor(mHostContext.getResources().getColor(R.color.lite_black_text));
        setRightBtnTextColor(mHostContext.getResources().getColor(R.color.lite_blue));
    }
}
