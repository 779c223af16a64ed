/*
 * Base fragment that holds off loading until it is both created and visible, and that owns one
 * loading dialog at a time. The created flag is set in onViewCreated and cleared after onLoad, so
 * onLoad runs once per view creation, from whichever of onResume or setUserVisibleHint first sees
 * both conditions.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.uma.graphics.DialogUtils;
import org.ellalor.credit.widget.LoadingDialog;

public abstract class CreditFragment extends Fragment {
    protected Context mContext;
    protected FragmentManager fragManager;
    protected boolean created;
    protected boolean loaded;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        fragManager = getChildFragmentManager();
        created = false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        created = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming loads only when the fragment is also marked visible, so a page that is not
        // visible waits for setUserVisibleHint(true).
        if (getUserVisibleHint() && created) {
            onLoad();
            created = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visibileToUser) {
        super.setUserVisibleHint(visibileToUser);
        // The hint may arrive before the view exists; then created is still false and the load is
        // left to onResume.
        if (visibileToUser && created) {
            onLoad();
            created = false;
        }
    }

    public void onLoad() {
        loaded = true;
    }

    public void dismissLoading() {
        DialogUtils.dismissDialog(mLoadingDialog);
        mLoadingDialog = null;
    }

    /**
     * The dialog is created once and reused until dismissLoading clears it; the next call then
     * builds a new one.
     */
    public void showLoading(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, true);
        }
        mLoadingDialog.setMessage(text);
        DialogUtils.showDialog(mLoadingDialog);
    }

    public abstract String getPageTitle();

    public static CreditFragment newInstance(int type, Bundle bundle) {
        // Codes 1, 2 and 3 give the own credit, task list and history pages; any other code
        // returns null.
        BaseListFragment fragment = null;
        switch (type){
            case 1:
                fragment = new OwnCreditFragment();
                break;
            case 2:
                fragment = new TaskListFragment();
                break;
            case 3:
                fragment = new CreditHistoryFragment();
                break;
        }

        return fragment;
    }
}
