/*
 * Base activity that logs, on creation, an event id passed in its launch intent.
 */
package org.ellalor.account.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.ui.BaseActivity;

public abstract class LogReportingActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent() != null) {
            // Log id passed by the caller, offset by the stored value
            int intExtra = getIntent().getIntExtra("sta_key_p_log", -1);
            // The -1 default and any zero or negative id skip logging. For example, an extra of 40
            // with a stored 5 logs 40 - 5 = 35.
            if (intExtra > 0) {
                AccountSDK.getLogWatcher().log(intExtra - ShareDataHelper.getInt(this, "a_b_c", 0));
            }
        }
    }
}
