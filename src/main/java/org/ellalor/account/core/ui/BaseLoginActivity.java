/*
 * Opens the login screen through an implicit action built from the host package name. After a
 * successful login, it forwards the user to a component carried in that launch Intent. start
 * stores the target ComponentName and an optional Bundle under the two extra keys, and
 * whenLoginSuccessJumpTo reads them back and launches the target with the Bundle as its extras.
 */
package org.ellalor.account.core.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.Utils;

@NotProguard
public abstract class BaseLoginActivity extends BaseActivity {
    protected ComponentName jumpComponentName;
    static final String KEY_JUMP_COMP = "key_jump_comp";
    static final String KEY_JUMP_DATA = "key_jump_data";

    /**
     * Returns false when the activity was not opened through the login action or when no target
     * was passed, leaving the next step to the caller. Returns true once the target has been
     * started.
     */
    public boolean whenLoginSuccessJumpTo() {
        if (!TextUtils.equals(getIntent().getAction(),
            getPackageName() + ".ellalor.account.login")) {
            return false;
        }
        jumpComponentName = getIntent().getParcelableExtra(KEY_JUMP_COMP);
        if (jumpComponentName == null) {
            return false;
        }

        Intent intent = new Intent();
        intent.setComponent(jumpComponentName);
        final Bundle bundle = getIntent().getBundleExtra(KEY_JUMP_DATA);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // CLEAR_TOP brings an existing instance of the target forward and removes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utils.startActivity(this, intent);
        return true;
    }

    public static void start(Context context, ComponentName jump, Bundle data) {
        Intent intent = new Intent(context.getPackageName() + ".ellalor.account.login");
        intent.putExtra(KEY_JUMP_COMP, jump);
        intent.putExtra(KEY_JUMP_DATA, data);

        Utils.startActivity(context, intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".ellalor.account.login");
        intent.putExtra(KEY_JUMP_COMP, new ComponentName(context, ""));
        Utils.startActivity(context, intent);
    }

}
