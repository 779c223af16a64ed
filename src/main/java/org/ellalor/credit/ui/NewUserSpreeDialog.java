/*
 * Full-screen gift dialog offered to users who are not logged in. show() opens it only when the
 * "show again" preference is true, which is its default, and no account is logged in. Views are
 * inflated in the constructor and wired to listener classes that receive the dialog and context.
 * onCreate stretches the window to the display size and logs a show event when a watcher is
 * registered.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.ShareDataHelper;
import org.uma.graphics.DialogUtils;
import org.ellalor.credit.model.UIController;

/**
 * 新用户礼包Dialog.
 */
public class NewUserSpreeDialog extends Dialog {

    ImageView closeImg;
    CheckBox remindAgainCb;
    TextView getTv;
    /**
     * Name sent with the show event in onCreate.
     */
    String showEventName = "show_new_user_spree";
    String clickGetEventName = "click_new_user_spree_get";
    String clickNoShowEventName = "click_new_user_spree_no_show";

    public NewUserSpreeDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes the display's full pixel width and height so the layout covers the
        // screen.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        window.setAttributes(lp);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", showEventName);
            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_SHOW, bundle);
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater
                .from(context).inflate(R.layout.dialog_login_gift_packs, null);
        closeImg = (ImageView) view.findViewById(R.id.gift_packs_close_img);
        remindAgainCb = (CheckBox) view.findViewById(R.id.remind_again_cb);
        getTv = (TextView) view.findViewById(R.id.get_tv);
        getTv.setOnClickListener(new NewUserSpreeLoginClickListener(this, context));
        remindAgainCb.setOnCheckedChangeListener(new NewUserSpreeCheckedListener(this, context));
        closeImg.setOnClickListener(new NewUserSpreeDismissListener(this));
        setContentView(view);
    }

    @NotProguard
    public static void show(Context context) {
        // Nothing is built unless the preference still allows showing and no account is logged in.
        if (ShareDataHelper.getBoolean(context, "sp_new_user_spree_show_again", true)
                && !EllalorAccountManager.isLogined(context)) {
            Dialog newUserSpreeDialog = new NewUserSpreeDialog(context);
            DialogUtils.showDialog(newUserSpreeDialog);
        }
    }

}
