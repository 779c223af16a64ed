/*
 * Shows a small toast-like dialog above the bottom of an activity that cancels itself two seconds
 * after showing. For the ad-block and download keys it appends a coloured label to the text and
 * opens the matching screen when the toast is tapped. A caller gets a fresh instance from
 * getCommonToastInstant and calls showToast on it. Each new toast overwrites the static activity
 * and instance fields, while each instance keeps its own showing flag and dismiss runnable.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.UIUtils;

/**
 * toast弹窗
 */

public class CommonToast extends Dialog {
    /**
     * The most recently created toast. getCommonToastInstant replaces it on every call, and
     * showToast acts on it rather than on this.
     */
    private static CommonToast sInstance;
    /**
     * Overwritten by every constructor call; resources and tap navigation use this activity.
     */
    private static Activity sActivity;
    /**
     * Blocks a second show while the timer runs; set after showing and cleared only by
     * mDismissRunnable.
     */
    private boolean mToastShowing;
    private LinearLayout mToastLayout;
    private TextView mToastText;
    /**
     * Created with no Looper argument, so it posts to the thread that loads the class.
     */
    private static Handler sHandler = new Handler();
    public static final int KEY_AD_BLOCK_TOAST = 1;
    public static final int KEY_DOWNLOAD_TOAST = 2;

    private CommonToast(Activity context, int resourceId) {
        super(context, R.style.Toast_Common);
        setContentView(resourceId);
        sActivity = context;
        mToastLayout = (LinearLayout) findViewById(R.id.ll_common_toast);
        mToastText = (TextView) findViewById(R.id.toast_text);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.toast_common_translate_anim);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // With bottom gravity, y is the offset up from the bottom edge, so the toast sits 48dp
            // above it, converted to pixels for the activity's density.
            attributes.y = UIUtils.dip2px(sActivity, 48.0F);
            window.setAttributes(attributes);
        }
    }

    private CommonToast(Activity context) {
        this(context, R.layout.lite_toast_layout);
    }

    /**
     * Always creates a new toast and replaces sInstance and sActivity; nothing is reused.
     */
    public static CommonToast getCommonToastInstant(Activity context) {
        sInstance = new CommonToast(context);
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(final CharSequence text, final int sKey) {

        if(mToastShowing){
            return;
        }

        // A key of -1 shows plain text and clears any tap action; any key other than -1, 1 or 2
        // leaves the text and listener unchanged but still shows the toast.
        if(sKey == -1) {
            mToastText.setText(text);
            mToastLayout.setOnClickListener(null);
        }else if(sKey == KEY_AD_BLOCK_TOAST || sKey == KEY_DOWNLOAD_TOAST) {
            Resources resources = sActivity.getResources();
            String sSettings = resources.getString(R.string.tips_view_details);
            // E.g. text "Blocked" gives "Blocked," plus the label, so startIdx is 8 and the colour
            // span covers 8 to 8 plus the label's length.
            String sToastText = text + "," + sSettings;
            int startIdx = sToastText.indexOf(sSettings);
            SpannableStringBuilder msg = new SpannableStringBuilder(sToastText);
            msg.setSpan(new ForegroundColorSpan(resources.getColor(R.color.pattern_colorAccent)), startIdx, startIdx + sSettings.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mToastText.setText(msg);
            mToastLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sKey == KEY_AD_BLOCK_TOAST) {
                        Intent adIntent = new Intent(sActivity, AdBlockSettingActivity.class);
                        sActivity.startActivity(adIntent);
                    } else if (sKey == KEY_DOWNLOAD_TOAST) {
                        Intent intent = new Intent(sActivity, DownloadListActivity.class);
                        // The extra is added only while the first-open flag for the privacy box in
                        // shared preferences is set.
                        if (SharedPrefInstance.getInstance(sActivity).retrieveIsFirstOpenPrivacyBox()){
                            intent.putExtra(PrivacyBaseActivity.IS_FROM_POPUP_WINDOW, true);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sActivity.startActivity(intent);
                    }
                }
            });
        }

        UIUtils.showDialog(sInstance);
        mToastShowing = true;
        // The runnable is only ever posted, never removed, so after an outside tap cancels the
        // toast, mToastShowing stays true until the two seconds pass.
        sHandler.postDelayed(mDismissRunnable, 2000);
    }

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancels this instance, the one whose flag it then clears.
            UIUtils.cancelDialog(CommonToast.this);
            mToastShowing = false;
        }
    };
}
