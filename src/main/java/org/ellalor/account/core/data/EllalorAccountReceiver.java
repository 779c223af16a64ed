/*
 * Carries account events between parts of the app as broadcasts restricted to the app's own
 * package. postAccountAction sends an action string. register attaches a receiver instance for the
 * login, register, update-info and logout actions, and onReceive routes each of them to an empty
 * hook that subclasses override. unRegister detaches the receiver. Errors from sending,
 * registering and unregistering are all swallowed.
 */
package org.ellalor.account.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.ellalor.account.core.contract.NotProguard;

/**
 * 账户操作的通知使用广播方式，接入方可根据需要选择性重写接口实现对应逻辑。
 */
public class EllalorAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A switch on a null action throws NullPointerException. Actions not listed here are
            // ignored.
            switch (intent.getAction()) {
                case "org.ellalor.account.action.LOGIN":
                    onLogin();
                    break;
                case "org.ellalor.account.action.REGISTER":
                    onRegister();
                    break;
                case "org.ellalor.account.action.UPDATE_INFO":
                    onUpdateInfo();
                    break;
                case "org.ellalor.account.action.LOGOUT":
                    onLogout();
                    break;
            }
        }
    }

    @NotProguard
    public void onRegister() {
        //sub should impl
    }

    @NotProguard
    public void onLogin() {
        //sub should impl
    }

    @NotProguard
    public void onUpdateInfo() {
        //sub should impl
    }

    @NotProguard
    public void onLogout() {
        //sub should impl
    }

    @NotProguard
    public static void postAccountAction(Context ctx, String action) {
        if (ctx != null) {
            Intent i = new Intent(action);
            i.setPackage(ctx.getPackageName());
            try {
                ctx.sendBroadcast(i);
            } catch (Exception e) {
            }
        }
    }

    @NotProguard
    public static void register(Context ctx, EllalorAccountReceiver recevier) {
        if ((recevier != null) && (ctx != null)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("org.ellalor.account.action.LOGIN");
            filter.addAction("org.ellalor.account.action.REGISTER");
            filter.addAction("org.ellalor.account.action.LOGOUT");
            filter.addAction("org.ellalor.account.action.UPDATE_INFO");

            try {
                ctx.registerReceiver(recevier, filter);
            } catch (Exception e) {
            }
        }
    }

    @NotProguard
    public static void unRegister(Context ctx, EllalorAccountReceiver recevier) {
        if ((recevier != null) && (ctx != null)) {
            try {
                ctx.unregisterReceiver(recevier);
            } catch (Exception e) {
            }
        }
    }

}
