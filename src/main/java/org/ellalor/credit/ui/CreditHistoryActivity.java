/*
 * Hosts a CreditHistoryFragment in the credit_fag_content container below a title bar whose back
 * button is handled by HistoryCloseListener.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.widget.Titlebar;

/**
 * Description: 历史管理
 */
public class CreditHistoryActivity extends BaseCreditActivity {

    FragmentManager fragmentManager;

    private Titlebar titleBar;
    CreditHistoryFragment logsFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_logs);
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    public void initViews() {
        super.initViews();

        titleBar = Utils.findView(this, R.id.credit_title_bar);

        fragmentManager = getSupportFragmentManager();
        // A fragment already in the container, such as one restored by the FragmentManager after
        // the activity is recreated, is reused so a second copy is not added.
        if (fragmentManager.findFragmentById(R.id.credit_fag_content) instanceof CreditHistoryFragment) {
            logsFragment = (CreditHistoryFragment) fragmentManager.findFragmentById(R.id.credit_fag_content);
            return;
        }
        logsFragment = new CreditHistoryFragment();

        // All intent extras become the fragment's arguments; the bundle is null when the intent
        // has no extras.
        Bundle bundle = getIntent().getExtras();
        logsFragment.setArguments(bundle);

        // The add is committed asynchronously by the transaction, so logsFragment is not yet
        // attached when this method returns.
        fragmentManager.beginTransaction().add(R.id.credit_fag_content, logsFragment).commit();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new HistoryCloseListener(this));
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
