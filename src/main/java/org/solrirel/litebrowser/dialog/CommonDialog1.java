/*
 * Builds a centred, full-width dialog whose checkbox row flips a boolean on each tap and redraws
 * the checkbox image, and isChecked reads that boolean back. The constructor looks up views by the
 * ids of its own layout and draws the unchecked state once, so a new dialog starts unchecked. Its
 * setters mirror those of CommonDialog. Its static helpers build a CommonDialog rather than an
 * instance of this class, so they use that bottom-anchored layout and have no checkbox.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;

/**
 * Centered dialog with a checkbox row, built from common_dialog_1, whose ids differ from
 * lite_common_dialog. Only the title, message, message value, positive and negative buttons and
 * the checkbox views are looked up here.
 */
public class CommonDialog1 extends Dialog {

    protected TextView mTitle;
    protected TextView mMessage;
    protected EditText mMessageValue;
    protected TextView mRightBtn;
    protected TextView mMiddleBtn;
    protected TextView mLeftBtn = null;
    protected View mDialogLayout;
    private Context mHostContext;
    private ImageView mCheckboxImage;
    private TextView mCheckboxText;
    private LinearLayout mCheckboxLayout;
    private boolean mChecked = false;

    /**
     * The layout passed in must hold checkbox_layout, checkbox and checkbox_text, because the row
     * listener and updateCheckBox use them here without checks.
     */
    public CommonDialog1(Context context, int resourceId) {
        super(context, R.style.lite_dialog);
        setContentView(resourceId);
        mHostContext = context;
        mTitle = (TextView) findViewById(R.id.title);
        mMessage = (TextView) findViewById(R.id.message);
        mMessageValue = (EditText) findViewById(R.id.message_value);
        mRightBtn = (TextView) findViewById(R.id.positiveButton);
        mLeftBtn = (TextView) findViewById(R.id.negativeButton);
        mCheckboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        mCheckboxImage = (ImageView) findViewById(R.id.checkbox);
        mCheckboxText = (TextView)findViewById(R.id.checkbox_text);
        // Each tap on the row flips mChecked and redraws; from the initial false, one tap gives
        // true and the blue image, a second tap false and the grey one.
        mCheckboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChecked = !mChecked;
                updateCheckBox();
            }
        });

        // Draws the unchecked state at once so the image matches mChecked, which starts false,
        // before any tap.
        updateCheckBox();

        setCancelable(true);
        // No window animation is set here, unlike the bottom-sheet dialogs; CENTER gravity places
        // it mid-screen at full width.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Changes only through taps on the row, as there is no setter, so callers read it when they
     * handle a button click.
     */
    public boolean isChecked(){
        return mChecked;
    }

    /**
     * Checked: checkbox_on multiplied by blue, so white pixels turn blue and dark ones stay dark.
     * Unchecked: the unchecked drawable with the one-argument setColorFilter, which uses SRC_ATOP
     * and paints its opaque pixels dark grey, plus a selector background. The checked branch does
     * not clear that background, and the constructor always draws unchecked first, so the
     * background stays in both states.
     */
    private void updateCheckBox() {
        if (mChecked) {
            mCheckboxImage.setImageResource(R.drawable.checkbox_on);
            mCheckboxImage.setColorFilter(mHostContext.getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
        } else {
            mCheckboxImage.setImageResource(R.drawable.checkbox_uncheck_bg_white);
            mCheckboxImage.setColorFilter(Color.DKGRAY);
            mCheckboxImage.setBackgroundResource(R.drawable.selector_bg);
        }
    }

    /**
     * Shows the image and its label; the row layout's own visibility stays as the layout defines
     * it.
     */
    public void showCheckBox(){
        mCheckboxImage.setVisibility(View.VISIBLE);
        mCheckboxText.setVisibility(View.VISIBLE);
    }

    public CommonDialog1(Context context) {
        this(context, R.layout.common_dialog_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public void setMessageValue(CharSequence message) {
        mMessageValue.setText(message);
    }

    @Override
    public void setTitle(CharSequence titleString) {
        mTitle.setText(titleString);
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * Here the right button is the view with id positiveButton, and the left one is
     * negativeButton.
     */
    public void setRightButton(int resId, View.OnClickListener clickListener) {
        mRightBtn.setText(resId);
        mRightBtn.setOnClickListener(clickListener);
    }

    public void setMiddleButton(int resId, View.OnClickListener clickListener) {
        mMiddleBtn.setText(resId);
        mMiddleBtn.setOnClickListener(clickListener);
    }

    public void setLeftButton(int resId, View.OnClickListener clickListener) {
        mLeftBtn.setText(resId);
        mLeftBtn.setOnClickListener(clickListener);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setMiddleBtnVisibility(int visibility) {
        mMiddleBtn.setVisibility(visibility);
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

    public String getMessageValue() {
        return mMessageValue.getText().toString();
    }

    public void setMessageTextVisibility(int visibility) {
        mMessageValue.setVisibility(visibility);
    }

    /**
     * The null check skips the middle button when the field holds no view, as with this
     * constructor, so only the negative and positive buttons are recoloured.
     */
    public void focusRightBtn() {
        setLeftBtnTextColor(mHostContext.getResources().getColor(R.color.lite_black_text));
        if (mMiddleBtn != null) {
            setMiddleBtnTextColor(mHostContext.getResources().getColor(R.color.lite_black_text));
        }
        setRightBtnTextColor(mHostContext.getResources().getColor(R.color.lite_blue));
    }

    /**
     * Returns a CommonDialog, not this class, with cancel and cancelListener on the right and ok
     * and okListener on the left; the caller shows it and the listeners dismiss it.
     */
    public final static CommonDialog createSSLErrorDialog(Context context, View.OnClickListener okListener,
                                                          View.OnClickListener cancelListener) {
        CommonDialog lDialog = new CommonDialog(context);
        lDialog.setTitle(context.getString(R.string.ssl_dialog_error_title));
        lDialog.setMessage(context.getString(R.string.ssl_dialog_error_message));
        lDialog.setRightButton(R.string.cancel, cancelListener);
        lDialog.setLeftButton(R.string.ok, okListener);
        return lDialog;
    }

    /**
     * Same prompt flow as in CommonDialog: yes confirms with the field text, no and cancel cancel,
     * and back cannot close it because it is non-cancelable.
     */
    public static void showJsConfirmDialog(Context context, String title, String message, String defaultValue, final JsPromptResult result) {
        final CommonDialog dialog = new CommonDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMiddleBtnVisibility(View.VISIBLE);
        dialog.setMessageTextVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setMessageValue(defaultValue);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.confirm(dialog.getMessageValue());
            }
        });
        dialog.setMiddleButton(R.string.common_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.focusRightBtn();
        dialog.setCancelable(false);
        UIUtils.showDialog(dialog);
    }

    /**
     * Same alert flow as in CommonDialog: ok confirms, cancel cancels, and the dialog is
     * non-cancelable.
     */
    public final static void showJsAlertDialog(Context context, String title, String message, final JsResult result) {

        final CommonDialog dialog = new CommonDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.confirm();
            }
        });

        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.cancel();
            }
        });

        dialog.focusRightBtn();
        dialog.setCancelable(false);
        UIUtils.showDialog(dialog);
    }

    /**
     * Same confirm flow as in CommonDialog: yes confirms, and no and cancel both cancel.
     */
    public final static void showJsConfirmDialog(Context context, String title, String message, final JsResult result) {
        final CommonDialog dialog = new CommonDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMiddleBtnVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.confirm();
            }
        });

        dialog.setMiddleButton(R.string.common_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.cancel();
            }
        });

        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissDialog(dialog);
                result.cancel();
            }
        });

        dialog.focusRightBtn();
        dialog.setCancelable(false);
        UIUtils.showDialog(dialog);
    }

}
