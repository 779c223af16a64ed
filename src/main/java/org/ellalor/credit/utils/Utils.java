/*
 * Small credit helpers: formatting a seconds timestamp, launching the score toast and other
 * screens through package-scoped actions, and adding extra game entries to an activity list
 * according to CreditSdkProp flags.
 */
package org.ellalor.credit.utils;

import android.content.Context;
import android.content.Intent;

import com.ellalor.credit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.entity.CreditActive;

public class Utils {

    /**
     * Takes seconds, not milliseconds, and formats in the device's default time zone; 86400
     * becomes "1970-01-02 00:00" when that zone is UTC.
     */
    public static String formatDate(long mills) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mills * 1000);
        Date d = cal.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
    }

    public static void showScoreToast(Context context, Boolean completed, long credit,
                                      long currentCredit) {
        Intent intent = new Intent(context.getPackageName() + ".ellalor.credit.toast");
        // completed is added only when non-null, so the receiver can tell that it was not sent
        // apart from an explicit false.
        if (completed != null) {
            intent.putExtra("completed", completed);
        }
        intent.putExtra("credit", credit);
        intent.putExtra("currentCredit", currentCredit);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent, true);
    }

    @NotProguard
    public static List<CreditActive> buildExtraActive(Context context, List<CreditActive> activeList) {
        if (activeList == null) {
            activeList = new ArrayList<>();
        }
        if (CreditSdkProp.getInstance(context).isSlotEnable()) {
            CreditActive slotActive = new CreditActive();
            slotActive.nameResId = R.string.credit_slot;
            slotActive.iconResId = R.drawable.slot_launch_icon;
            slotActive.id = 0;
            activeList.add(0, slotActive);
        }
        if (CreditSdkProp.getInstance(context).isWDYSGameEnable()) {
            CreditActive h5Active = new CreditActive();
            h5Active.nameResId = R.string.game_fcys;
            h5Active.url = "http://activity.cdn.example/yswd-jf";
            h5Active.iconResId = R.drawable.game_h5_hero;
            h5Active.id = 1;
            activeList.add(h5Active);
        }
        return activeList;
    }


    @NotProguard
    public static void playSlotGame(Context context) {
        // Opens the slot game through the package-scoped action "<package>.game.slot.mainAty".
        Intent intent = new Intent(context.getPackageName() + ".game.slot.mainAty");
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }

    @NotProguard
    public static void showActivityWeb(Context context, int activeId, String name, String url) {
        Intent intent = new Intent(context.getPackageName() + ".ellalor.activity.browserimp");
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("active_id", activeId);
        org.ellalor.account.core.utils.Utils.startActivity(context, intent);
    }
}
