/*
 * Default GameCallback that ActivityBrowser installs. It logs analytics through AccountSDK's log
 * watcher when one is set and performs the plain native side of each bridge call. login opens
 * BaseLoginActivity, closePage finishes the hosting Activity, openPage starts the requested
 * component with its extras, and logout clears the local account. playResult turns credit and
 * goods results into a local broadcast or a service start; play, gameOver and preLoad do nothing,
 * and showAD only logs, with @CallSuper requiring overriding methods to keep that logging.
 */
package org.ellalor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.core.utils.Utils;

@NotProguard
public class DefJSCallGameImp implements GameCallback{

    @Override
    public void play(Context context) {
    }

    @Override
    public void login(Context context) {
        if(AccountSDK.getAlexLogWatcher() != null){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AT_click_login");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
        }
        BaseLoginActivity.start(context);
    }

    @Override
    public void closePage(Context context) {
        // An application or service context leaves the page open, because only an Activity can be
        // finished.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void openPage(Context context, @Nullable ComponentName cn, @Nullable Bundle extra) {
        if(AccountSDK.getAlexLogWatcher() != null){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AT_page_web_open");
            bundle.putString("flag_s", EllalorAccountManager.isLogined(context) ? "login" : "unLogin");
            if(cn != null){
                // Logs the simple class name, for example "com.example.ui.ShopActivity" gives
                // "ShopActivity".
                String[] arr = cn.getClassName().split("\\.");
                if(arr != null && arr.length > 0) {
                    bundle.putString("from_source_s", arr[arr.length - 1]);
                }
            }
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_SHOW, bundle);
        }

        Intent intent = new Intent();
        intent.setComponent(cn);
        if(extra != null){
            intent.putExtras(extra);
        }
        Utils.startActivity(context, intent);
    }

    @Override
    @CallSuper
    public void showAD(Context context, String adType, String callbackMethod, boolean addCredits) {
        if(AccountSDK.getAlexLogWatcher() != null){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AT_click_ad");
            bundle.putString("flag_s", EllalorAccountManager.isLogined(context) ? "login" : "unLogin");
            bundle.putString("category_s", adType);
            // "credit" when the ad grants credits, otherwise "chance".
            bundle.putString("type_s", addCredits ? "credit" : "chance");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
        }
    }

    @Override
    public void logout(Context context) {
        EllalorAccountManager.localLogout(context);
    }

    @Override
    public void gameOver(Context context) {

    }

    @Override
    public void playResult(Context context, int type, Bundle extra) {
        switch (type) {
            case 0:
                try {
                    // Result type 0: both extras must parse as long; a null bundle or a missing or
                    // non-numeric value throws and nothing is sent. With total_score "150" and
                    // value "10", the broadcast carries KEY_SCORE 150, KEY_RAISE_SCORE 10 and
                    // KEY_RAISE_TYPE 1, delivered only inside this process by
                    // LocalBroadcastManager.
                    long total = Long.parseLong(extra.getString("total_score"));
                    long value = Long.parseLong(extra.getString("value"));
                    if (null != context) {
                        Intent intent = new Intent("com.ellalor.credit.RAISE_CREDIT");
                        intent.putExtra("KEY_SCORE", total);
                        intent.putExtra("KEY_RAISE_TYPE", 1);
                        intent.putExtra("KEY_RAISE_SCORE", value);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (Exception ignored) {

                }
                break;
            case 1:
                try {
                    // Result type 1: only category "1" triggers anything; other numbers are
                    // ignored and non-numbers throw and are swallowed.
                    int category = Integer.parseInt(extra.getString("category"));
                    if (category == 1) {
                        Intent intent = new Intent();
                        intent.setAction(context.getPackageName().concat(".credit.valid"));
                        // Restricting the action "<package>.credit.valid" to the app's own package
                        // makes the service intent explicit, which startService requires from API
                        // 21.
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                    }
                } catch (Exception ignored) {

                }
                break;
            // -1 is the unknown result type from getResultType and is ignored.
            case -1:

                break;
            default:
                break;
        }
    }

    public void preLoad(Context context, int loadType, Bundle extra) {

    }
}
