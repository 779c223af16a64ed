package org.ellalor.account.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.ContextProxy;
import org.ellalor.account.core.contract.LoginHandler;
import org.ellalor.account.core.contract.impl.AccountKitLoginHandler;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.account.core.contract.impl.FacebookLoginHandler;
import org.ellalor.account.core.contract.impl.GoogleLoginHandler;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.JumpConfigData;

/**
 * The login screen: email and password, Google, Facebook, and AccountKit email or phone, each
 * shown only when the configuration allows that login type. A custom layout set on the SDK
 * replaces the default one and keeps its view ids.
 */
public class LoginActivity extends BaseLoginActivity implements ContextProxy, View.OnClickListener {

    /**
     * Where to go after a login (extra "jump_config_data"); null opens the profile centre.
     */
    JumpConfigData jumpConfig;
    /**
     * Extras handed on to the profile centre (theme_id, profile_scopes).
     */
    Bundle profileCenterConfig;

    private LoginHandler loginHandler;
    private EditText emailEt;
    private EditText passwordEt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AccountSDK.getCustomLoginLayoutId();
        setContentView(layoutId > 0 ? layoutId : R.layout.aty_login);
    }

    @Override
    public void initIntent(Intent intent) {
        jumpConfig = intent.getParcelableExtra(Constant.IntentKey.JUMP_CONFIG_DATA);
        profileCenterConfig = intent.getExtras();
    }

    @Override
    public void initViews() {
        emailEt = Utils.findView(this, R.id.email_et);
        passwordEt = Utils.findView(this, R.id.password_et);
        showIfAllowed(R.id.email_login_layout, Constant.LoginType.OFFICIAL);
        showIfAllowed(R.id.google_login_btn, Constant.LoginType.GOOGLE);
        showIfAllowed(R.id.facebook_login_btn, Constant.LoginType.FACEBOOK);
        showIfAllowed(R.id.accountkit_email_login_btn, Constant.LoginType.ACCOUNTKIT_EMAIL);
        showIfAllowed(R.id.phone_login_btn, Constant.LoginType.ACCOUNTKIT_PHONE);
    }

    private void showIfAllowed(int viewId, int loginType) {
        Utils.findView(this, viewId).setVisibility(Utils.allowLogin(loginType) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
        Utils.findView(this, R.id.back_tv).setOnClickListener(this);
        Utils.findView(this, R.id.email_login_btn).setOnClickListener(this);
        Utils.findView(this, R.id.google_login_btn).setOnClickListener(this);
        Utils.findView(this, R.id.facebook_login_btn).setOnClickListener(this);
        Utils.findView(this, R.id.accountkit_email_login_btn).setOnClickListener(this);
        Utils.findView(this, R.id.phone_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_tv) {
            finish();
            return;
        }
        if (loginHandler != null) {
            loginHandler.onDestroy();
        }
        if (id == R.id.email_login_btn) {
            loginHandler = new EmailLoginHandler(this, emailEt.getText().toString().trim(),
                    passwordEt.getText().toString());
        } else if (id == R.id.google_login_btn) {
            loginHandler = new GoogleLoginHandler(this, Constant.LoginType.GOOGLE);
        } else if (id == R.id.facebook_login_btn) {
            loginHandler = new FacebookLoginHandler(this, Constant.LoginType.FACEBOOK);
        } else if (id == R.id.accountkit_email_login_btn) {
            loginHandler = new AccountKitLoginHandler(this, Constant.LoginType.ACCOUNTKIT_EMAIL);
        } else {
            loginHandler = new AccountKitLoginHandler(this, Constant.LoginType.ACCOUNTKIT_PHONE);
        }
        loginHandler.login(new LoginCallback(this));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (loginHandler != null) {
            loginHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginHandler != null) {
            loginHandler.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (loginHandler != null) {
            loginHandler.onDestroy();
        }
        super.onDestroy();
    }
}
