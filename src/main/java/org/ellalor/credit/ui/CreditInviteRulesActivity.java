/*
 * Shows the invite rules layout with a title bar whose back button is handled by
 * InviteRulesCloseListener.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.widget.Titlebar;

/**
 * Description: 邀请规则页面
 */
public class CreditInviteRulesActivity extends BaseCreditActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_invite_rules);

        // The title bar can only be found after setContentView has inflated the layout.
        Titlebar titleBar = Utils.findView(this, R.id.credit_title_bar);
        titleBar.setOnBackImgClickListener(new InviteRulesCloseListener(this));
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
