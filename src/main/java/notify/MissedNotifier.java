/*
 * Builds missed-call and SMS items for the lock screen and posts them on the default event bus
 * with code 337. Each public method fills a CallMessageInfo with a key, time, title, contact name
 * and an intent that answers the event. The shared postNotification step then wraps it in a
 * CallMessageItem carrying the given card info. Phone numbers are turned into contact names
 * through the contacts provider, and the raw number is kept when there is no match.
 */
package notify;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.taldario.locker.sdk.R;

import app.model.CallMessageItem;
import app.event.BusEvent;
import app.locker.message.CallMessageInfo;
import app.guide.GuideCardManager;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责处理错过通知
 */
public final class MissedNotifier {

    /**
     * A fixed set of package names, filled once in the static block below.
     */
    private static HashSet<String> dialerPackages = new HashSet<>();

    static {
        dialerPackages.add("com.android.dialer");
        dialerPackages.add("com.google.android.dialer");
        dialerPackages.add("com.android.phone");
        dialerPackages.add("com.android.incallui");
        dialerPackages.add("com.asus.asusincallui");
        dialerPackages.add("com.lge.ltecall");
        dialerPackages.add("com.pantech.app.vt");
        dialerPackages.add("com.sec.imsphone.ui");
        dialerPackages.add("com.sec.imsphone");
        dialerPackages.add("com.amazon.uhura");
    }

    private static synchronized void postNotification(CallMessageInfo info, GuideCardManager.CardInfo cardInfo) {
        CallMessageItem item = new CallMessageItem(info);
        item.info = cardInfo;

        // For this one package key, the contact name is appended so each contact gets a separate
        // item key. All other keys are used unchanged.
        if (TextUtils.equals("com.tencent.mm", info.key)) {
            item.key = info.key + info.contactName;
        } else {
            item.key = info.key;
        }
        BusEvent event = new BusEvent(337, item);
        EventBus.getDefault().post(event);
    }

    /**
     * 查找联系人
     *
     * @param context 应用上下文
     * @param number  电话号码
     * @return 联系人姓名
     */
    private static String lookupContactName(Context context, String number) {
        // Starts as the number itself, so a failed or empty lookup returns the number.
        String phoneNumber = number;
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
        // A null cursor makes getCount throw. The empty catch then keeps the raw number as the
        // result.
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.PHOTO_ID,
                            ContactsContract.PhoneLookup._ID},
                    null, null, null);
            System.out.println(cursor.getCount());
            if (cursor.getCount() == 0) {
            } else {
                // If there are names matching for this phone number
                cursor.moveToFirst();
                // Get name of phone number
                phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return phoneNumber;
    }

    public static void notifyMissedCall(Context context, String number, GuideCardManager.CardInfo cardInfo) {
        // Nothing is posted for an empty number, or when CALL_PHONE is not granted. That
        // permission is needed by the ACTION_CALL intent built below.
        if (!TextUtils.isEmpty(number)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PermissionChecker.PERMISSION_GRANTED) {
            CallMessageInfo info = new CallMessageInfo();
            info.key = context.getPackageName() + ".call";
            // The event time is the moment this is called, unlike notifySms, which takes the time
            // from the caller.
            info.time = System.currentTimeMillis();
            info.contactName = lookupContactName(context, number);
            info.title = context.getResources().getString(R.string.text_notify_miss_call);
            info.intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            // Type 1 marks a call item and type 2 an SMS item.
            info.type = 1;
            postNotification(info, cardInfo);
        }
    }

    /**
     * Unlike notifyMissedCall, this does no permission or empty-number check before posting.
     */
    public static void notifySms(Context context, String title, String number, long time, GuideCardManager.CardInfo cardInfo) {
        CallMessageInfo info = new CallMessageInfo();
        info.key = context.getPackageName() + ".sms";
        info.time = time;
        info.contactName = lookupContactName(context, number);
        info.title = title;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        // Opens the SMS composer addressed to the number with an empty body.
        intent.putExtra("sms_body", "");
        info.intent = intent;
        info.type = 2;
        postNotification(info, cardInfo);
    }
}
