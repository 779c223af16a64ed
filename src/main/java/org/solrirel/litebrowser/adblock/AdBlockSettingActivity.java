/*
 * Shows the ad-block settings screen as a vertical list built by
 * AdBlockSettingRecyclerViewAdapter, with a clear entry and a back button. The activity hands
 * itself to the adapter as its IAdblockSettingCallback. Toggling blocking in the list therefore
 * calls refreshTopBg here, which updates the static on/off flag and rebinds the whole list.
 * Clearing first asks for confirmation, then zeroes the stored count, queues a database reset
 * through DownloadDataManager and tells the adapter to empty and animate. The screen registers
 * with SafeBrowseModelConfig in onCreate and unregisters in onDestroy.
 */
package org.solrirel.litebrowser.adblock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.dialog.CommonDialog1;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

public class AdBlockSettingActivity extends Activity implements View.OnClickListener, IAdblockSettingCallback {
    /**
     * Static, so a single value is shared by all instances and can be read through
     * ismAdBlockStatus without an activity. onCreate seeds it from the preference and refreshTopBg
     * keeps it in step with the switch.
     */
    private static boolean mAdBlockStatus = true;
    AdBlockSettingRecyclerViewAdapter mAdapter;
    Context mContext;
    private ImageView mBackButton;
    private LinearLayout mClearLayout;
    private RecyclerView mRecyclerView;
    private SafeBrowseModelConfig.ManageActivityLifeCycle mLifeCycle = null;

    public static boolean ismAdBlockStatus() {
        return mAdBlockStatus;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_block_setting);
        mLifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (mLifeCycle != null) {
            // Registration uses the class name and the class object's hash code, so every instance
            // of this screen registers under the same pair. onDestroy passes that same pair back.
            mLifeCycle.registerOnline(AdBlockSettingActivity.class.getSimpleName(), AdBlockSettingActivity.class.hashCode());
        }
        mContext = this;
        mClearLayout = (LinearLayout)findViewById(R.id.ll_ad_block_setting_clear);
        mClearLayout.setOnClickListener(this);
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_ad_block_setting_content);
        mBackButton = (ImageView)findViewById(R.id.iv_adblock_setting_back);
        mBackButton.setOnClickListener(this);
        mAdapter = new AdBlockSettingRecyclerViewAdapter(this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        updateAdBlockStatus(SharedPrefInstance.getInstance(this).isAdBlockEnable());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();

        if (id == R.id.ll_ad_block_setting_clear) {
            final CommonDialog1 dialog = new CommonDialog1(this, R.layout.common_dialog_1);
            dialog.setMessage(mContext.getString(R.string.adblock_clear_text));
            dialog.setTitle(mContext.getString(R.string.adblock_clear_title));
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These steps run in order: zero the preference, queue the database reset,
                    // then clear the adapter. clearAllData sets the adapter's animate flag, so the
                    // header rebind that follows spins the rings and counts from the number shown
                    // to 0.
                    SharedPrefInstance.getInstance(mContext).setAdBlockCount(mContext, 0L);
                    DownloadDataManager.getInstance(mContext).resetAdBlockCount();
                    mAdapter.clearAllData();
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (id == R.id.iv_adblock_setting_back) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (mLifeCycle != null) {
            mLifeCycle.unregisterOnline(AdBlockSettingActivity.class.getSimpleName(), AdBlockSettingActivity.class.hashCode(), getPackageName());
        }
    }

    @Override public void refreshTopBg(final boolean adEnable) {
        // The static flag is updated before the rebind so that readers of ismAdBlockStatus agree
        // with the header the rebind draws.
        updateAdBlockStatus(adEnable);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private static void updateAdBlockStatus(final boolean flag) {
        if (flag) {
            mAdBlockStatus = true;
        } else {
            mAdBlockStatus = false;
        }
    }
}
