/*
 * Browser-wide helpers: a stored float-window preference, opening the keyboard for an address
 * field, strings rebuilt from nibble-swapped byte tables, and a hard exit when the system WebView
 * cannot be used.
 */
package org.solrirel.litebrowser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.solrirel.litebrowser.dialog.WebViewUnavailableDialogActivity;
import org.solrirel.litebrowser.sp.SharedPref;

public class BrowserUtils {
    public static final boolean DEBUG = false;
    private static final byte[] encodedSuper = {22, 7, 87, 55};
    private static final byte[] encodedSuperUpper = {20, 5, 85, 53};

    public static final boolean isEnableCopyFloatWindow(Context context) {
        // Off when the preference has never been stored.
        return SharedPref.getBoolean(context, "sp_key_enable_float_window", false);
    }

    public static final void performAddressFocus(EditText editText) {
        if (editText == null || !editText.requestFocus()) {
            return;
        }
        // The keyboard request runs 100 ms after focus is taken, and is skipped when the field is
        // null or refuses focus.
        editText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ((InputMethodManager) editText.getContext().getSystemService("input_method")).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100L);
    }

    // Swaps the high and low nibble of every byte
    public static byte[] encryptByte(byte[] bArr) {
        byte[] bArr2 = new byte[bArr.length];
        for (int i = 0; i < bArr.length; i++) {
            // Masking after the shift drops sign extension, so 0xA3 becomes 0x3A; applying the
            // method twice gives back the input.
            bArr2[i] = (byte) (((bArr[i] >> 4) & 15) | ((bArr[i] & 15) << 4));
        }
        return bArr2;
    }

    public static final String getString_super() {
        // The swapped bytes are turned into text with the platform default charset.
        return new String(encryptByte(encodedSuper));
    }

    public static final String getString_SUPER() {
        return new String(encryptByte(encodedSuperUpper));
    }

    /**
     * Shows the unavailable dialog screen in a new task and finishes the caller if it is an
     * activity. It then kills this process, and the thread sleeps one second while the kill takes
     * effect.
     */
    public static void handleWebViewUnavailable(Context context) {
        Intent intent = new Intent(context, WebViewUnavailableDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        try {
            Thread.sleep(1000L);
        } catch (Exception unused) {
        }
    }
}
