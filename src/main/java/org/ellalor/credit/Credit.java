/*
 * Static entry point that stores an application context, starts the credit service and hands out
 * the UI and credit controllers. initUIConfig must run first, because newCreditController passes
 * the stored context, which stays null until then.
 */
package org.ellalor.credit;

import android.app.Application;
import android.content.Context;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.UIController;

@NotProguard
public class Credit {

    /**
     * Always an application context: an Application is kept as is, and any other context is
     * replaced by its application context.
     */
    public static Context context;

    /**
     * 初始化UI相关
     */
    public static UIController initUIConfig(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (context instanceof Application) {
            Credit.context = context;
        } else {
            Credit.context = context.getApplicationContext();
        }
        CreditService.startService(context);
        return UIController.getInstance();
    }

    /**
     * 获取积分管理器
     */
    public static ICreditAPI newCreditController() {
        return CreditController.getInstance(context);
    }

}
