/*
 * Shows WebView JavaScript alert, confirm and prompt requests, and an SSL-error question, as
 * AlertDialogs that appear as soon as they are built. The three JavaScript methods set a title or
 * message only when it is non-empty. They tie every button and the dialog's cancel event to the
 * JsResult or JsPromptResult they were given, so the page's pending script call gets an answer
 * whichever way the user closes the dialog. The SSL method passes the user's choice to an
 * OnSslErrorListener instead. Nothing is shared between calls; the caller must supply a Context
 * that can host a dialog.
 */
package org.solrirel.libexportedwebview.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import org.solrirel.libexportedwebview.R;

public class DialogUtils {

    /**
     * Callback for showSslErrorDialog: OK, the Cancel button and cancelling the dialog each call a
     * different one of these methods, one call per choice.
     */
    public interface OnSslErrorListener {
        void onPositiveBtnClick();

        void onNegativeBtnClick();

        void onCancel();
    }

    /**
     * An alert has only an OK button, so both ways out settle the JsResult: OK confirms and
     * cancelling cancels.
     */
    public static void showJsAlertDialog(Context context, String title,
                                         String message, final JsResult result) {

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            b.setMessage(message);
        }
        b.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Without this, cancelling the dialog would leave the JsResult unanswered, and the WebView
        // would keep waiting on the script's alert call.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        b.show();
    }

    /**
     * Yes confirms, so the script's confirm() returns true; No and cancelling the dialog both
     * cancel, so it returns false.
     */
    public static final void showJsConfirmDialog(Context context,
                                                 String title, String message, final JsResult result) {

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            b.setMessage(message);
        }
        // The label comes from a resource ID, so the text follows the app's locale.
        b.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        b.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        // A cancel is treated the same as No, so the script gets false rather than waiting for an
        // answer.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        b.show();
    }

    /**
     * The prompt's field starts with defaultValue; OK confirms with the entered text, while Cancel
     * and a cancel both cancel.
     */
    public static void showJsPromptDialog(Context context, String title, String message,
                                          String defaultValue, final JsPromptResult result) {

        // The input field is built before the dialog so the OK handler can read it later; it takes
        // the app's Context, the same as the dialog.
        final EditText input = new EditText(context);
        input.setText(defaultValue);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            b.setMessage(message);
        }
        // The field replaces the dialog's content area and sits below the message.
        b.setView(input);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The text is read when OK is clicked, so any edits the user made are passed back;
                // an empty field confirms with an empty string.
                result.confirm(input.getText().toString());
            }
        });
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        b.show();
    }

    /**
     * The title and message come from fixed string resources, so no page text appears here. This
     * method only reports the choice: whether to proceed with or cancel the SSL error is up to the
     * listener.
     */
    public static void showSslErrorDialog(Context context, final OnSslErrorListener listener) {

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(context.getString(R.string.ssl_dialog_error_title));
        b.setMessage(context.getString(R.string.ssl_dialog_error_message));
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                listener.onPositiveBtnClick();
            }
        });
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeBtnClick();
            }
        });
        // A cancel is reported through its own callback instead of onNegativeBtnClick, so a
        // listener that wants both to mean the same thing must handle both.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        b.show();
    }
}
