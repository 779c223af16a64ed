/*
 * Shows the actives page. It lays out a three-column grid, puts the user's locally stored score in
 * the title bar and asks CreditController to load actives, with an ActivesCallback receiving the
 * result. An ActivesScoreReceiver is registered in onCreate and unregistered in onDestroy. On
 * creation a page-show event carrying the login state is logged if a log watcher is set. The score
 * text is read again in onRestart.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.adapter.ActivesAdapter;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.widget.Titlebar;

public class ActivesActivity extends BaseCreditActivity {

    private Titlebar titleBar;

    ProgressBar loadingBar;

    RecyclerView recyclerView;

    TextView pointTv;

    ActivesAdapter adapter;

    /**
     * The receiver is created with the activity, so the same instance is passed to both
     * registerInternal and unRegisterInternal.
     */
    CreditDynamicReceiver dynamicReceiver = new ActivesScoreReceiver(this);

    private boolean logged;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_activites);

        CreditDynamicReceiver.registerInternal(this, dynamicReceiver);

        // Login state is read once here and used only for the show event below.
        logged = EllalorAccountManager.isLogined(this);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_game_center_page");
            bundle.putString("flag_s", logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_SHOW, bundle);
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        titleBar = Utils.findView(this, R.id.credit_title_bar);
        recyclerView = Utils.findView(this, R.id.active_recyclerview);
        loadingBar = Utils.findView(this, R.id.loading_bar);
        pointTv = Utils.findView(this, R.id.titlebar_point_tv);

        // The background padding is the title bar height plus one and a half status-bar heights,
        // truncated to int. For example, a 48 px bar with a 25 px status bar gives 48 + 37 = 85.
        CreditUtils.fixStatusBarPadding(this, findViewById(R.id.credit_color_bg),
                getResources().getDimensionPixelOffset(R.dimen.credit_titlebarHeight)
                        + (int) (Utils.getStatusHeight(this) * 1.5)
        );

        // The span count of 3 puts the actives in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new ActivesFinishListener(this));
        titleBar.getRightView().setOnClickListener(new ActivesCreditCenterListener(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // pointTv is assigned in initViews, so this relies on initViews having run first. The
        // score shown comes from local storage, not from the load that starts next.
        pointTv.setText(String.valueOf(CreditScoreFactory.getScore(this)));
        new CreditController(this).loadActives(new ActivesCallback(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored score so a change made while the activity was stopped appears when
        // it comes back.
        pointTv.setText(String.valueOf(CreditScoreFactory.getScore(this)));
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must use the same receiver instance that was registered in onCreate.
        CreditDynamicReceiver.unRegisterInternal(this, dynamicReceiver);
    }
}
