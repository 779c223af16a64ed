package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseActivity;
import com.sellelia.aar.applock.dialog.SecurityQuestionDialog;
import com.sellelia.aar.applock.prefs.AppPrefs;
import com.sellelia.aar.applock.utils.Messages;

/**
 * Sets the app lock's password: entered twice, at least four characters. The first time the
 * security question's answer is set after it; then the list of apps opens.
 */
public class AppLockPasswordInitActivity extends BaseActivity {
    private static final String EXTRA_RESET = "extra_reset";
    private EditText passwordEdit;
    private TextView titleText;
    private TextView errorText;
    private String firstEntry;

    public static boolean isPasswordSet(Context context) {
        return !TextUtils.isEmpty(AppPrefs.getString(context, "key_password", null));
    }

    static boolean isPassword(Context context, String password) {
        return isPasswordSet(context) && AppPrefs.getString(context, "key_password", null).equals(password);
    }

    /**
     * A new password after the security question was answered.
     */
    static void startReset(Context context) {
        context.startActivity(new Intent(context, AppLockPasswordInitActivity.class).putExtra(EXTRA_RESET, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.applock_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(R.id.applock_title);
        passwordEdit = (EditText) findViewById(R.id.applock_password_edit);
        errorText = (TextView) findViewById(R.id.applock_error_text);
        findViewById(R.id.applock_ok_btn).setOnClickListener(this);
        findViewById(R.id.applock_forgot_btn).setVisibility(View.GONE);
        titleText.setText(R.string.applock_set_password);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.applock_ok_btn) {
            return;
        }
        String password = passwordEdit.getText().toString();
        passwordEdit.setText("");
        if (firstEntry == null) {
            if (password.length() < 4) {
                showError(R.string.applock_password_too_short);
                return;
            }
            firstEntry = password;
            errorText.setVisibility(View.GONE);
            titleText.setText(R.string.applock_confirm_password);
        } else if (!firstEntry.equals(password)) {
            firstEntry = null;
            titleText.setText(R.string.applock_set_password);
            showError(R.string.applock_password_mismatch);
        } else {
            AppPrefs.putString(this, "key_password", password);
            if (getIntent().getBooleanExtra(EXTRA_RESET, false)) {
                openAppList();
            } else {
                setSecurityQuestion();
            }
        }
    }

    private void showError(int message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void openAppList() {
        startActivity(new Intent(this, AppLockEntryActivity.class));
        finish();
    }

    private void setSecurityQuestion() {
        new SecurityQuestionDialog.Builder(this) {
            @Override
            public void initView() {
                setTitle(getString(R.string.applock_security_title_set));
                setQuestion(getString(R.string.applock_security_question));
                setConfirmText(getString(R.string.applock_ok));
                setCancelText(getString(R.string.applock_cancel));
                setErrorVisible(false);
            }

            @Override
            public void onCancel(SecurityQuestionDialog dialog) {
                Messages.dismissSafely(dialog);
                openAppList();
            }

            @Override
            public void onConfirm(SecurityQuestionDialog dialog, String answer) {
                if (TextUtils.isEmpty(answer.trim())) {
                    setErrorVisible(true);
                    showError(getString(R.string.applock_security_answer_empty));
                    return;
                }
                AppPrefs.putString(context, "key_security_answer", answer.trim());
                animateOut(new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        openAppList();
                    }
                });
            }
        }.build().show();
    }

    @Override
    public void onHomePressed() {
        finish();
    }

    @Override
    public void onRecentPressed() {
        finish();
    }
}
