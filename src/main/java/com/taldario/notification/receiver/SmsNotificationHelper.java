package com.taldario.notification.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.greenrobot.eventbus.EventBus;

import app.event.BusEvent;
import app.guide.CardScheduler;
import app.guide.GuideCardManager;
import app.locker.message.CallMessageInfo;
import app.model.CallMessageItem;

/**
 * Turns a received text message (the SMS broadcast's extras handed to ChargingCoreService) or a
 * missed call into the lock screen's call-or-message card: kept on the timeline for the next
 * locker (CardScheduler.showCard) and shown at once on an open one (event 385).
 */
public final class SmsNotificationHelper {

    public static void process(Context context, Bundle extras) {
        if (extras == null) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(new Intent().putExtras(extras));
        if (messages == null || messages.length == 0 || messages[0] == null) {
            return;
        }
        String address = messages[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        CallMessageInfo info = new CallMessageInfo();
        info.type = 2;
        info.key = "sms_" + address;
        info.contactName = address;
        info.title = body.toString();
        info.time = messages[0].getTimestampMillis();
        info.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + address));
        showCard(info);
    }

    static void showMissedCall(String number, long time) {
        CallMessageInfo info = new CallMessageInfo();
        info.type = 1;
        info.key = "call_" + number;
        info.contactName = number;
        info.title = number;
        info.time = time;
        info.intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        showCard(info);
    }

    static void showCard(CallMessageInfo message) {
        CallMessageItem item = new CallMessageItem(message);
        item.key = message.key;
        GuideCardManager.CardInfo card = new GuideCardManager.CardInfo();
        card.type = 6;
        card.position = "TIMELINE";
        card.enabled = true;
        item.info = card;
        CardScheduler.showCard(card, item);
        EventBus.getDefault().post(new BusEvent(385, item));
    }
}
