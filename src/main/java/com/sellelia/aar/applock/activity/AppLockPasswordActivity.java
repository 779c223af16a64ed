package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.ads.InterstitialAdManager;
import com.sellelia.aar.applock.ads.NativeAdManager;
import com.sellelia.aar.applock.base.BaseActivity;
import com.sellelia.aar.applock.dialog.SecurityQuestionDialog;
import com.sellelia.aar.applock.prefs.AppPrefs;
import com.sellelia.aar.applock.utils.Messages;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * The password screen. Opened by the app it guards the app lock's list of apps; opened over a
 * locked app that came to the front it is the lock screen, with the app-lock ads, and the right
 * password unlocks that app for a while. The security question lets a forgotten password be set
 * anew.
 */
public class AppLockPasswordActivity extends BaseActivity {
    public static final String EXTRA_PACKAGE = "extra_locked_package";
    private String lockedPackage;
    private EditText passwordEdit;
    private TextView errorText;

    /**
     * The app lock's entry: its password, or setting one first.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppLockPasswordInitActivity.isPasswordSet(context)
                ? AppLockPasswordActivity.class : AppLockPasswordInitActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The lock screen over a locked app, in a task of its own.
     */
    public static void startLock(Context context, String packageName) {
        Intent intent = new Intent(context, AppLockPasswordActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.applock_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockedPackage = getIntent().getStringExtra(EXTRA_PACKAGE);
        passwordEdit = (EditText) findViewById(R.id.applock_password_edit);
        errorText = (TextView) findViewById(R.id.applock_error_text);
        findViewById(R.id.applock_ok_btn).setOnClickListener(this);
        findViewById(R.id.applock_forgot_btn).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.applock_title);
        if (lockedPackage == null) {
            titleText.setText(R.string.applock_enter_password);
        } else {
            titleText.setText(appLabel(lockedPackage));
            showAds();
        }
    }

    private CharSequence appLabel(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * Starts the next loads and shows a native ad loaded before and not yet shown.
     */
    private void showAds() {
        NativeAdManager nativeAdManager = NativeAdManager.getInstance(this);
        NativeAd ad = nativeAdManager.nativeAd;
        nativeAdManager.loadAd();
        InterstitialAdManager.getInstance(this).loadAd();
        if (ad != null && !ad.isExpired() && !ad.isRecordedImpression()) {
            View adView = findViewById(R.id.applock_ad_container);
            adView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.applock_ad_title)).setText(ad.getStaticNativeAd().getTitle());
            ad.prepare(new ViewBinder.Builder(adView).titleId(R.id.applock_ad_title).build());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.applock_ok_btn) {
            checkPassword(passwordEdit.getText().toString());
        } else if (id == R.id.applock_forgot_btn) {
            askSecurityQuestion();
        }
    }

    private void checkPassword(String password) {
        if (!AppLockPasswordInitActivity.isPassword(this, password)) {
            passwordEdit.setText("");
            errorText.setText(R.string.applock_password_wrong);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        if (lockedPackage == null) {
            startActivity(new Intent(this, AppLockEntryActivity.class));
        } else {
            AppLockCore.get(this).getLockPolicy().onUnlocked(lockedPackage);
            InterstitialAdWrapper interstitialAd = InterstitialAdManager.getCachedAd();
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
        finish();
    }

    private void askSecurityQuestion() {
        final String answer = AppPrefs.getString(this, "key_security_answer", null);
        if (TextUtils.isEmpty(answer)) {
            Messages.show(this, getString(R.string.applock_no_security_question));
            return;
        }
        new SecurityQuestionDialog.Builder(this) {
            @Override
            public void initView() {
                setTitle(getString(R.string.applock_security_title_check));
                setQuestion(getString(R.string.applock_security_question));
                setConfirmText(getString(R.string.applock_ok));
                setCancelText(getString(R.string.applock_cancel));
                setErrorVisible(false);
            }

            @Override
            public void onCancel(SecurityQuestionDialog dialog) {
                Messages.dismissSafely(dialog);
            }

            @Override
            public void onConfirm(SecurityQuestionDialog dialog, String given) {
                if (!answer.equalsIgnoreCase(given.trim())) {
                    clearAnswer();
                    setErrorVisible(true);
                    showError(getString(R.string.applock_security_answer_wrong));
                    return;
                }
                animateOut(new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        AppLockPasswordInitActivity.startReset(AppLockPasswordActivity.this);
                        finish();
                    }
                });
            }
        }.build().show();
    }

    /**
     * Leaving the lock screen goes home, never to the locked app behind it.
     */
    @Override
    public void onBackPressed() {
        if (lockedPackage != null) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        finish();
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
