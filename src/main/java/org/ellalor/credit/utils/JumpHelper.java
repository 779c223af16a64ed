/*
 * Static navigation and dialog helpers for the credit screens. Most methods build an explicit or
 * action-based Intent, attach extras and hand it to the account library's startActivity, sometimes
 * logging a click event to the UI controller's watchers first. startTask is the only path with
 * branching: it looks up a target class for a task id in JumpRulesProp and falls back to
 * CreditDynamicReceiver when no class is configured or the start throws. The dialog helpers
 * inflate a layout into a centered Dialog, wire its clicks to dismiss it before or after the
 * caller's listeners, and show it through DialogUtils.
 */
package org.ellalor.credit.utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;
import org.uma.graphics.DialogUtils;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.game.H5GameCallbackHelper;
import org.ellalor.credit.game.JsCallClientCallback;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.ui.ActivesActivity;
import org.ellalor.credit.ui.BaseCreditActivity;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.ellalor.credit.ui.CreditHistoryActivity;
import org.ellalor.credit.ui.CreditToast;
import org.ellalor.credit.ui.GoodsDetailActivity;
import org.ellalor.credit.ui.H5GameActivity;
import org.ellalor.credit.ui.InviteFriendActivity;
import org.ellalor.credit.ui.OrderDetailActivity;
import org.ellalor.credit.ui.OwnExchangedActivity;
import org.ellalor.credit.ui.RedeemResultActivity;
import org.ellalor.credit.ui.StoreListActivity;
import org.ellalor.credit.ui.VipListActivity;

public class JumpHelper {

    /**
     * Opens the screen configured for a task id, or broadcasts the click when there is none. The
     * class name comes from JumpRulesProp keyed by the id as a string, so task 12 reads key "12";
     * an empty or missing value means no mapping.
     */
    public static void startTask(Context context, int taskId) {
        UIController.getInstance().getLogWatcher().log(51);
        String taskClass = JumpRulesProp.getInstance(context).get(taskId);
        // When the caller is a credit activity, the task id is stored on it as a saved bundle
        // before any navigation, so the activity keeps it whichever branch runs below.
        if (context != null && context instanceof BaseCreditActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("task_id", taskId);
            ((BaseCreditActivity) context).setSavedBundle(bundle);
        }
        if (TextUtils.isEmpty(taskClass)) {
            CreditDynamicReceiver.postTaskClick(context, taskId);
        } else {
            Intent intent = new Intent();
            // ComponentName(context, taskClass) resolves the class inside the calling app's own
            // package, so the mapped name must be a fully qualified activity class there.
            intent.setComponent(new ComponentName(context, taskClass));
            intent.putExtra("task_id", taskId);
            try {
                org.ellalor.account.core.utils.Utils.startActivity(context, intent, true);
                // The analytics event is sent only after the start call returns without throwing,
                // and it names the mapped class as the destination.
                if (UIController.getInstance().getAlexLogWatcher() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_click_task");
                    bundle.putString("category_s", "start_task");
                    bundle.putString("from_source_s", "task_list_page");
                    bundle.putString("to_destination_s", taskClass);
                    bundle.putString("flag_s", EllalorAccountManager.isLogined(context) ? "login" : "unlogin");
                    UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
                }
            } catch (Exception e) {
                // the configured activity could not be started, fall back to the dynamic receiver
                CreditDynamicReceiver.postTaskClick(context, taskId);
                // The fallback event has no to_destination_s because the configured class was
                // never reached.
                if (UIController.getInstance().getAlexLogWatcher() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_click_task");
                    bundle.putString("from_source_s", "task_list_page");
                    bundle.putString("category_s", "start_task");
                    bundle.putString("flag_s", EllalorAccountManager.isLogined(context) ? "login" : "unlogin");
                    UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
                }
            }
        }
    }

    /**
     * Opens the credit center with a show_type extra; FLAG_ACTIVITY_CLEAR_TOP makes an existing
     * instance come to the front instead of stacking a new copy on top of it.
     */
    @NotProguard
    public static void showCreditOperation(Context context, int showType) {
        Intent intent = new Intent(context, CreditCenterActivity.class);
        intent.putExtra("show_type", showType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent, true);
    }

    /**
     * Passes the whole goods model as an extra; the int overload below passes only an id, so
     * GoodsDetailActivity has to handle either goods_model or goods_id.
     */
    @NotProguard
    public static void showGoodsDetail(Context context, GoodsModel goods) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_model", goods);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showGoodsDetail(Context context, int goods_id) {
        UIController.getInstance().getLogWatcher().log(101);
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goods_id);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    public static void showExchangedList(Context context) {
        Intent intent = new Intent(context, OwnExchangedActivity.class);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    /**
     * Opens order details from an already loaded exchange record, after recording a click from the
     * goods detail page; the String overload below sends just the order id with no logging.
     */
    public static void showOrderDetail(Context context, CreditExchangeModel ex) {
        UIController.getInstance().getLogWatcher().log(107);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "CD_click_exchanged_item");
            b.putString("from_source_s", "goods_detail_page");
            b.putString("to_destination_s", "order_detail_page");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, b);
        }
        Intent i = new Intent(context, OrderDetailActivity.class);
        i.putExtra("exchanged_model", ex);
        org.ellalor.account.core.utils.Utils.startActivity(context, i);
    }

    public static void showOrderDetail(Context context, String orderId) {
        Intent i = new Intent(context, OrderDetailActivity.class);
        i.putExtra("order_id", orderId);
        org.ellalor.account.core.utils.Utils.startActivity(context, i);
    }

    /**
     * Same as the three-argument form with no extra click listener.
     */
    public static Dialog showScoreDialog(final Context context, long score) {
        return showScoreDialog(context, score, null);
    }

    @NotProguard
    public static Dialog showScoreDialog(final Context context, final long score, final View.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        final Dialog scoreDialog = new Dialog(context, R.style.Dialog_Center);
        scoreDialog.setCanceledOnTouchOutside(true);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_credit_success, null);
        // Tapping anywhere on the content dismisses first and then calls the caller's listener, so
        // the listener runs with the dialog already closed.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                scoreDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        ((TextView) v.findViewById(R.id.credit_score_tv))
                .setText(String.format(Locale.US, context.getString(R.string.credit_score), score));
        scoreDialog.setContentView(v);
        boolean show = DialogUtils.showDialog(scoreDialog);
        // DialogUtils.showDialog reports failure here, for example when the dialog cannot be
        // attached, so the score is still shown to the user as a toast and no dialog is returned.
        if (!show) {
            CreditToast.newBuilder(context)
                    .setText(String.format(Locale.US, context.getString(R.string.credit_score), score))
                    .show();
            return null;
        }
        // The timed dismiss goes through DialogUtils and runs on the main looper even if the user
        // already closed the dialog by tapping.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                DialogUtils.dismissDialog(scoreDialog);
            }
        }, 2000);
        return scoreDialog;
    }

    /**
     * Uses the default tips layout (layoutId 0) and, through the overload below, a visible cancel
     * button.
     */
    public static Dialog showTipsDialog(Context context, String title, String content, String sureText,
                                        View.OnClickListener... onClickListeners) {
        return showTipsDialog(context, 0, title, content, sureText, onClickListeners);
    }

    /**
     * Builds a confirm dialog. A non-zero layoutId replaces the default layout, which must then
     * contain all four view ids looked up below. showCancel sets both cancel-on-outside-touch and
     * the cancel button's visibility. The first listener handles the confirm button and the second
     * the cancel button; either may be missing or null.
     */
    public static Dialog showTipsDialog(Context context, int layoutId, String title, String content, String sureText,
                                        boolean showCancel, View.OnClickListener... onClickListeners) {
        if (context == null) {
            return null;
        }
        final Dialog tipsDialog = new Dialog(context, R.style.Dialog_Center);
        tipsDialog.setCanceledOnTouchOutside(showCancel);
        View view = LayoutInflater.from(context).inflate(layoutId == 0 ? R.layout.cd_dialog_tips : layoutId, null);
        TextView titleTv = view.findViewById(R.id.tips_title_tv);
        TextView tipsContentTv = view.findViewById(R.id.dialog_tips_content_tv);
        TextView sureTv = view.findViewById(R.id.dialog_tips_sure_tv);
        View cancelTv = view.findViewById(R.id.dialog_tips_cancel_tv);
        // INVISIBLE rather than GONE keeps the button's space, so the confirm button stays where
        // the layout puts it.
        if (!showCancel) {
            cancelTv.setVisibility(View.INVISIBLE);
        }
        // Empty or null texts leave whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tipsContentTv.setText(content);
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureTv.setText(sureText);
        }
        sureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Confirm dismisses before calling its listener.
                DialogUtils.dismissDialog(tipsDialog);
                if (onClickListeners != null && onClickListeners.length > 0 && onClickListeners[0] != null) {
                    onClickListeners[0].onClick(v);
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Cancel calls its listener before dismissing, the opposite order to confirm.
                if (onClickListeners != null && onClickListeners.length > 1 && onClickListeners[1] != null) {
                    onClickListeners[1].onClick(v);
                }
                DialogUtils.dismissDialog(tipsDialog);
            }
        });

        tipsDialog.setContentView(view);
        // The dialog is returned even if DialogUtils could not show it.
        DialogUtils.showDialog(tipsDialog);
        return tipsDialog;
    }

    public static Dialog showTipsDialog(Context context, int layoutId, String title, String content, String sureText,
                                        View.OnClickListener... onClickListeners) {
        return showTipsDialog(context, layoutId, title, content, sureText, true, onClickListeners);
    }

    /**
     * Opens the credit introduction page in an external viewer after logging the click with its
     * URL. It calls context.startActivity directly, and any failure, such as no app handling the
     * URL, is silently ignored.
     */
    public static void showCreditIntroduce(Context context) {
        String url = NetParamsProvider.Url.CREDIT_INTRODUCE(context);
        UIController.getInstance().getLogWatcher().log(5);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "CD_click_home_question");
            b.putString("from_source_s", "own_credit_page");
            b.putString("to_destination_s", "system_browser");
            b.putString("url_s", url);
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, b);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same ACTION_VIEW launch as above for any URL, with no logging and failures ignored.
     */
    public static void openWeb(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @NotProguard
    public static void goInviteFriend(Context context, String title, String content) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.putExtra("credit_invite_title", title);
        intent.putExtra("credit_invite_content", content);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showCreditCenter(Context context) {
        Intent intent = new Intent(context, CreditCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    /**
     * Uses an implicit action built from the app's package name, so it only resolves if some
     * component declares "<package>.game.slot.mainAty".
     */
    @NotProguard
    public static void playSlotGame(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".game.slot.mainAty");
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showActivityWeb(Context context, int activeId, String name, String url) {
        // The browser activity is reached by a package-scoped action and receives the url, the
        // activity id and a display name.
        Intent intent = new Intent(context.getPackageName() + ".ellalor.activity.browserimp");
        intent.putExtra("url", url);
        intent.putExtra("active_id", activeId);
        intent.putExtra("name", name);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    /**
     * Unlike the one-argument form, the target is chosen by an action built from the given package
     * name, so it can address another app's credit center; a null packageName throws on concat.
     */
    @NotProguard
    public static void showCreditCenter(Context context, String packageName, int showType) {
        Intent intent = new Intent(packageName.concat(".ellalor.credit.center"));
        intent.putExtra("show_type", showType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent, true);
    }

    /**
     * Opens the store listing through the market: scheme; if nothing handles it the exception is
     * swallowed and nothing happens.
     */
    public static void goMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @NotProguard
    public static void playH5Game(Context context, int type, JsCallClientCallback jsCallListener) {
        // The callback is registered before the activity starts so H5GameActivity can find it once
        // it is running.
        H5GameCallbackHelper.get().registerJsCallClientCallback(jsCallListener);
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra("key_game_type", type);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    /**
     * Shares plain text. With a package name the intent goes straight to that app; without one a
     * chooser titled dialogTitle is shown. FLAG_ACTIVITY_NEW_TASK lets the launch work from a
     * non-activity context.
     */
    public static void share(Context context, String dialogTitle, String subject, String content, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            shareIntent.setPackage(packageName);
            org.ellalor.account.core.utils.Utils.startActivity(context, shareIntent, true);
        } else {
            org.ellalor.account.core.utils.Utils.startActivity(context, Intent.createChooser(shareIntent, dialogTitle), true);
        }
    }

    public static void showPointDetail(Context context, boolean singleProduct) {
        Intent intent = new Intent(context, CreditHistoryActivity.class);
        intent.putExtra("single_product", singleProduct);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showGameCenter(Context context) {
        Intent intent = new Intent(context, ActivesActivity.class);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showVipList(Context context) {
        Intent intent = new Intent(context, VipListActivity.class);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showStore(Context context) {
        Intent intent = new Intent(context, StoreListActivity.class);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    public static void showAccountProfile(Context context) {
        // The profile screen lives in the account module and is reached by a package-scoped
        // action.
        Intent intent = new Intent(context.getPackageName() + ".ellalor.account.profile");
        org.ellalor.account.core.utils.Utils.startActivity(context, intent, true);
    }

    public static void showRedeemResult(Context context, CreditExchangeModel exchangeModel) {
        Intent intent = new Intent(context, RedeemResultActivity.class);
        intent.putExtra("exchange_model", exchangeModel);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void openDeepLink(Context context, String deepLink) {
        // The intent carries only the link as data, with no action or component set.
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }
}
