/*
 * Invite-friends screen that shows the invite reward, a paged list of credits earned from
 * invitations, and shares an invite message through a chosen app. The invite code and short URL
 * come from cached values, and when either is missing onCreate requests what is lacking through
 * CreditController, with callback classes given this activity. Title and content come from intent
 * extras with string-resource fallbacks. shareTo joins the content and URL into the shared text.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.obvabex.common.utils.PackageInfoUtil;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.NetCode;
import org.ellalor.credit.adapter.CreditHistoryAdapter;
import org.ellalor.credit.entity.CreditModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.CreditListParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.widget.DividerItemDecoration;
import org.ellalor.credit.widget.LoadMoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

public class InviteFriendActivity extends BaseCreditActivity {
    Titlebar titleBar;

    private PullRecyclerLayout pageLayout;

    private CreditHistoryAdapter<CreditModel> adapter;

    TextView noticeTv;

    /**
     * Cached invite code; when empty, onCreate requests a new one.
     */
    String inviteCode;

    String inviteUrl;

    String inviteTitle;

    String inviteContent;

    /**
     * Id of the invite task whose stored credit value is shown in the notice.
     */
    int inviteTaskId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_invite_friend);
        UIController.getInstance().getLogWatcher().log(14);

        inviteCode = CreditScoreFactory.getValue(this, "key_invite_code");
        inviteUrl = CreditScoreFactory.getValue(this, "key_invite_url");
        inviteTaskId = CreditSdkProp.getInstance(this).getCreditInviteTaskId();
        // With a code but no URL only the short URL is requested; with no code the code is
        // requested and the same controller is handed to InviteCodeCallback.
        if (TextUtils.isEmpty(inviteCode) || TextUtils.isEmpty(inviteUrl)) { // 检测缓存
            CreditController controller = new CreditController(this);
            if (!TextUtils.isEmpty(inviteCode)) {  // 缺少 inviteURL
                controller.getShortUrl(inviteCode, new InviteUrlCallback(this));
            } else {  // 缺少 inviteCode，重新请求
                controller.getInviteCode(new InviteCodeCallback(this, controller));
            }
        }
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        inviteTitle = intent.getStringExtra("credit_invite_title");
        inviteContent = intent.getStringExtra("credit_invite_content");
        // Defaults are loaded for whichever extra is empty.
        if (TextUtils.isEmpty(inviteTitle) || TextUtils.isEmpty(inviteContent)) {
            try { // 尝试获取默认资源文件
                if (TextUtils.isEmpty(inviteTitle)) {
                    inviteTitle = CreditUtils.getResString(this, "credit_invite_title");
                }
                if (TextUtils.isEmpty(inviteContent)) {
                    inviteContent = CreditUtils.getResString(this, "credit_invite_content");
                }
            } catch (Exception e) {         // 无法获取到默认资源文件，需要手动配置
                // Any failure reading either default becomes an IllegalArgumentException that
                // names both required resources.
                throw new IllegalArgumentException(
                        "must config string resources,'credit_invite_title' and 'credit_invite_content' ");
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (Titlebar) findViewById(R.id.credit_title_bar);
        titleBar.setOnBackImgClickListener(new InviteFriendCloseListener(this));
        titleBar.getRightView().setOnClickListener(new InviteRulesClickListener(this));
        pageLayout = Utils.findView(this, R.id.credit_page_layout);
        LoadMoreRecyclerView recyclerView = pageLayout.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pageLayout.setNetDataParser(new CreditListParser<>(this, 2));
        pageLayout.setUrl(NetParamsProvider.Url.CREDIT_HISTORY(this));
        pageLayout.setRequestParams(CreditUtils.getRequestString(NetParamsProvider.Request
                .buildInvitedList(this)));
        // The invited-list request body is posted with method code 17, and results are cached.
        pageLayout.setHttpMethod(17);
        pageLayout.setAppendLastId(false);
        pageLayout.setCacheEnabled(true);
        adapter = new CreditHistoryAdapter<CreditModel>(this, recyclerView);
        pageLayout.setAdapter(adapter);
        pageLayout.setEmptyLayoutResource(R.layout.widget_credit_invited_empty_view);
        pageLayout.setEmptyViewClickListener(new InviteFriendShareClickListener(this));
        DividerItemDecoration divider = new DividerItemDecoration(this);
        divider.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.credit_line_height));
        divider.setColor(getResources().getColor(R.color.credit_line_color));
        recyclerView.addItemDecoration(divider);

        CreditTaskModel model = CreditTaskModel.loadTaskById(this, inviteTaskId);
        // Falls back to 50 when the invite task is not stored; otherwise the task's credit is cast
        // to int, e.g. 30.9 is shown as 30.
        int score = model != null ? ((int) model.credit) : 50;
        noticeTv = Utils.findView(this, R.id.credit_invite_friend_notice_tv);
        noticeTv.setText(Html.fromHtml(String.format(Locale.US,
                getString(R.string.credit_invite_friend_notice), score)));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        pageLayout.showContentViews();
    }

    /**
     * The clicked view's tag carries the target package name.
     */
    public void inviteClick(View view) {
        shareTo((String)view.getTag());
    }

    void shareTo(String packageName) {
        try {
            // Only a named package that is not installed leads to the no-app toast; an empty or
            // null name skips the check and shares directly.
            if (!TextUtils.isEmpty(packageName) &&
                    !PackageInfoUtil.isInstalled(this, packageName)) {
                AccountSDK.getExceptionHandler().handleException(getApplicationContext(),
                        NetCode.NEED_TOAST, getString(R.string.invite_friend_no_app));
            } else {
                // The loading state is cleared in onStop or onResume once the share screen takes
                // over or returns, or in the catch when sharing throws.
                showLoading("");
                JumpHelper.share(this, getString(R.string.credit_invite_friend), inviteTitle,
                        inviteContent.concat("( ") + inviteUrl + " )", packageName);
            }
        } catch (Exception e) {
            dismissLoading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissLoading();
    }

    @Override
    protected void onResume() {
        // Clears any loading state left from a share before the page resumes.
        dismissLoading();
        super.onResume();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
