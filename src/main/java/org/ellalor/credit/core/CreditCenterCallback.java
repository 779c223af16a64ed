/*
 * Tracks the credit center request that CreditSyncManager.syncCreditCenter sends, which syncAll
 * makes only while forceSync is set. onStart raises creditCenterRunning so syncCreditCenter
 * returns at once while the request is out, and onFinish lowers it and reports one finished job to
 * onSyncTaskDone. No time is stored on success, because this load has no interval check. When a
 * watcher is set, each stage is logged as type credit with the current trigger and time.
 */
package org.ellalor.credit.core;

import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.UIController;

final class CreditCenterCallback implements INetCallback {

    @Override
    public final void onStart() {
        // Checked at the top of syncCreditCenter; while it is true, a second forced sync sends no
        // new request.
        CreditSyncManager.creditCenterRunning.set(true);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "credit");
            b.putString("result_code_s", "0");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }

    @Override
    public final void onFinish() {
        // Part of the count that ends a forced sync: the fifth onSyncTaskDone call clears
        // forceSync.
        CreditSyncManager.creditCenterRunning.set(false);
        CreditSyncManager.onSyncTaskDone();
    }

    @Override
    public final void onSuccess(Object data) {
        // The returned data is not used here; success only produces the log entry with
        // result_code_s 1.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "credit");
            b.putString("result_code_s", "1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }

    @Override
    public final void onFailure(int errCode, String errInfo) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "credit");
            b.putString("result_code_s", "-1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }
}
