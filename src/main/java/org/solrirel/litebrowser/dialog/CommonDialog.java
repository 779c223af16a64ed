/*
 * Builds a bottom-anchored, full-width dialog with a title, a message, an editable value field and
 * up to three text buttons. It also offers static helpers that wire the dialog to WebView
 * JavaScript alert, confirm and prompt results, and to an SSL error prompt. The constructor looks
 * up every view by id once, so a layout passed in must contain those ids for the matching setters
 * to work. Each JS helper marks the right button as the accent through focusRightBtn and makes the
 * dialog non-cancelable. Every button handler in those helpers dismisses the dialog before it
 * answers the result.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;

public class CommonDialog extends Dialog{

    protected TextView mTitle;
    protected TextView mMessage;
    protected EditText mMessageValue;
    protected TextView mRightBtn;
    protected TextView mMiddleBtn;
    protected TextView mLeftBtn = null;
    protected View mDialogLayout;
    private Context mHostContext;
    /**
     * The content view must be set before the findViewById calls, because they search the layout
     * just inflated; an id the layout lacks leaves its field null.
     */
    public CommonDialog(Context context , int resourceId){
        super(context, R.style.lite_dialog);
        setContentView(resourceId);
        mHostContext = context;
        mDialogLayout = findViewById(R.id.dialog_layout);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mMessageValue = (EditText) findViewById(R.id.dialog_message_value);
        mRightBtn = (TextView) findViewById(R.id.btn_right);
        mMiddleBtn = (TextView) findViewById(R.id.btn_middle);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);

        // Cancelable by default, so back closes it; the JS helpers turn this off because the page
        // waits for an answer.
        setCancelable(true);
        // getWindow can return null, hence the guard; MATCH_PARENT width with WRAP_CONTENT height
        // gives a full-width sheet sized to its content, slid in from the bottom by the translate
        // animation.
        Window window = getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.lite_dialog_translate_anim);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public CommonDialog(Context context) {
        this(context, R.layout.lite_common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    /**
     * Resolves a string resource id rather than taking text, so a bare int here is never shown as
     * a number.
     */
    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public void setMessageValue(CharSequence message) {
        mMessageValue.setText(message);
    }

    @Override
    public void setTitle(CharSequence titleString){
        mTitle.setText(titleString);
    }
    @Override
    public void setTitle(int resId){
        mTitle.setText(resId);
    }

    /**
     * Sets the label from a string resource and replaces any earlier listener; nothing here
     * dismisses the dialog, so the listener has to.
     */
    public void setRightButton(int resId, View.OnClickListener clickListener){
        mRightBtn.setText(resId);
        mRightBtn.setOnClickListener(clickListener);
    }

    public void setMiddleButton(int resId, View.OnClickListener clickListener){
        mMiddleBtn.setText(resId);
        mMiddleBtn.setOnClickListener(clickListener);
    }

    public void setLeftButton(int resId, View.OnClickListener clickListener){
        mLeftBtn.setText(resId);
        mLeftBtn.setOnClickListener(clickListener);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also frees the button's space in the row.
     */
    public void setLeftBtnVisibility(int visibility){
        mLeftBtn.setVisibility(visibility);
    }

    public void setMiddleBtnVisibility(int visibility){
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

    /**
     * Reads the field's current text, which is an empty string when nothing was typed or set.
     */
    public String getMessageValue() {
        return mMessageValue.getText().toString();
    }

    public void setMessageTextVisibility(int visibility){
        mMessageValue.setVisibility(visibility);
    }

    /**
     * Marks the right button as the default choice by colouring it blue and the left and middle
     * ones black, with colours read from the host context's resources.
     */
    public void focusRightBtn() {
        setLeftBtnTextColor(mHostContext.getResources().getColor(R.color.lite_black_text));
        setMiddleBtnTextColor(mHostContext.getResources().getColor(R.color.lite_black_text));
        setRightBtnTextColor(mHostContext.getResources().getColor(R.color.lite_blue));
    }

    /**
     * The right button carries the cancel label with cancelListener and the left carries ok with
     * okListener; the caller must show the dialog, and both listeners must dismiss it.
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
     * Serves a JavaScript prompt: the value field is shown prefilled with defaultValue, yes
     * confirms with the field's text at tap time, and no and cancel both cancel. A null title
     * keeps the layout's title, but an empty one replaces it, unlike the two JsResult helpers,
     * which skip both.
     */
    public static void showJsConfirmDialog(Context context, String title, String message, String defaultValue, final JsPromptResult result) {
        final CommonDialog dialog = new CommonDialog(context);
        if(title!=null) {
            dialog.setTitle(title);
        }
        dialog.setMiddleBtnVisibility(View.VISIBLE);
        dialog.setMessageTextVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setMessageValue(defaultValue);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read after dismissal; dismissing hides the window but the EditText
                // keeps its text.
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
        // Non-cancelable so back or an outside tap cannot close the dialog without answering the
        // JsPromptResult, which would leave the page waiting.
        dialog.setCancelable(false);
        UIUtils.showDialog(dialog);
    }

    /**
     * Alert flavour: ok confirms and cancel cancels, and the middle button keeps whatever
     * visibility the layout gives it; a null or empty title leaves the layout's title.
     */
    public final static void showJsAlertDialog(Context context, String title, String message, final JsResult result) {

        final CommonDialog dialog = new CommonDialog(context);
        if(!TextUtils.isEmpty(title)) {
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
     * Confirm flavour: the middle button is forced visible, yes confirms, and no and cancel both
     * cancel, so the page sees only true or false.
     */
    public final static void showJsConfirmDialog(Context context, String title, String message, final JsResult result) {
        final CommonDialog dialog = new CommonDialog(context);
        if(!TextUtils.isEmpty(title)) {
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
