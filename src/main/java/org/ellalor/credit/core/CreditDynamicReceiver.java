/*
 * Hub for credit events between screens, on top of LocalBroadcastManager. Each static post method
 * puts an action and its extras into an intent and passes it to start(). start() broadcasts the
 * intent locally and, when no receiver is counted by register(), also forwards a copy to
 * CreditService. A subclass overrides the empty on... hooks, and onReceive dispatches to them by
 * action. Calls to register() and unRegister() must pair, because they move the shared counter
 * that start() reads.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.constant.CreditConstant;
import org.ellalor.credit.constant.CreditConstant.ReceiverType;
import org.ellalor.credit.model.CreditScoreFactory;

/**
 * Meant to be subclassed. The instance fields are only the optional score view; every other member
 * is a hook or a static helper.
 */
@NotProguard
public class CreditDynamicReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = false;
    private static final String TAG = "CreditDynamicReceiver";
    /**
     * Optional view. When it is set, onReceive writes the score into it for UPDATE_CREDIT_SCORE
     * and RAISE_CREDIT. The no-arg constructor leaves it null.
     */
    TextView showScoreTv;

    /**
     * Number of register() calls minus unRegister() calls. start() forwards to the service only
     * while this is 0 or below. Receivers added through registerInternal are not counted.
     */
    static volatile int mOutReceiverSize;

    @NotProguard
    public CreditDynamicReceiver(TextView tv) {
        showScoreTv = tv;
    }

    @NotProguard
    public CreditDynamicReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        // Read once for every action, defaulting to 0. Only the three task actions pass it on.
        final int taskId = intent.getIntExtra(CreditConstant.KEY_TASK_ID, 0);
        // Only actions in the filter from registerInternal reach this switch. RELOAD_VALID is
        // among them but has no case, so it falls to default.
        switch (intent.getAction()) {
            case CreditConstant.ReceiverType.TASK_CLICK:
                onReceiveTaskClick(taskId);
                break;
            case CreditConstant.ReceiverType.TASK_GOT:
                onReceiveGotScoreClick(taskId);
                break;
            case CreditConstant.ReceiverType.TASK_RECEIVE:
                onReceiveTaskCommit(taskId);
                break;
            case CreditConstant.ReceiverType.UPDATE_CREDIT_SCORE:
                // A missing extra gives -1. The view is left unchanged for it, but
                // onReceiveTotalScore still receives -1.
                long score = intent.getLongExtra(CreditConstant.KEY_SCORE, -1);
                if (score >= 0 && showScoreTv != null) {
                    showScoreTv.setText(String.valueOf(score));
                }
                onReceiveTotalScore(score);
                break;
            case CreditConstant.ReceiverType.UPDATE_TASK_STATUS:
                onReceiveTaskChanged();
                break;
            case CreditConstant.ReceiverType.SLOT_WIN_CLICK:
                // Read as an int because postSlotGameWinClick stores an int; -1 when absent.
                int slotScore = intent.getIntExtra(CreditConstant.KEY_SCORE, -1);
                onReceiveSlotGameWinClick(slotScore);
                break;
            case CreditConstant.ReceiverType.Get_VALID_GOODS:
                onReceiveValidOrder();
                break;
            case CreditConstant.ReceiverType.NOT_ENOUGH_TO_BUY:
                // Goods type from KEY_TYPE, 0 when absent.
                int goodsType = intent.getIntExtra(CreditConstant.KEY_TYPE, 0);
                onReceiveNotEnoughToBuy(context, goodsType);
                break;
            case CreditConstant.ReceiverType.RAISE_CREDIT_SCORE:
                long raiseScore = intent.getLongExtra(CreditConstant.KEY_SCORE, -1);
                boolean isAuto = intent.getBooleanExtra(CreditConstant.KEY_IS_AUTO, false);
                onReceiveRaiseScore(isAuto, raiseScore);
                break;
            case CreditConstant.ReceiverType.RAISE_CREDIT:
                // Both values default to 0. A total of 0 skips the view update but is still stored
                // and passed to the hooks.
                long raise = intent.getLongExtra(CreditConstant.KEY_RAISE_SCORE, 0);
                long total = intent.getLongExtra(CreditConstant.KEY_SCORE, 0);

                if (total > 0 && showScoreTv != null) {
                    showScoreTv.setText(String.valueOf(total));
                }
                // The total is stored before the hooks run, so the saved score is already updated
                // when they are called. Every receiver that gets this action writes the same
                // total.
                CreditScoreFactory.setScore(context, total);
                onReceiveTotalScore(total);
                // RAISE_CREDIT reaches the one-argument overload; the isAuto overload is reached
                // only from RAISE_CREDIT_SCORE.
                onReceiveRaiseScore(raise);
                break;
            case CreditConstant.ReceiverType.RECEIVE_TASK_LIST:
                onReceiveTaskListUpdate(context);
                break;
            default:
                break;
        }
    }

    /**
     * The hooks below all have empty bodies. A subclass overrides only the events it needs, and
     * unhandled events are dropped without effect.
     */
    @NotProguard
    protected void onReceiveTaskListUpdate(Context context) {
    }

    @NotProguard
    public void onReceiveTotalScore(long score) {
    }

    /**
     * Called for RAISE_CREDIT_SCORE. The score is -1 when the sender left it out.
     */
    @NotProguard
    public void onReceiveRaiseScore(boolean isAuto, long score) {
    }

    /**
     * Called for RAISE_CREDIT with the amount added, not the new total.
     */
    @NotProguard
    protected void onReceiveRaiseScore(long score) {
    }

    @NotProguard
    public void onReceiveTaskClick(int taskId) {
    }

    @NotProguard
    protected void onReceiveGotScoreClick(int taskId) {
    }

    @NotProguard
    protected void onReceiveTaskCommit(int taskId) {
    }

    @NotProguard
    protected void onReceiveSlotGameWinClick(int score) {
    }

    public void onReceiveTaskChanged() {
    }

    @NotProguard
    public void onReceiveValidOrder() {
    }

    @NotProguard
    public void onReceiveNotEnoughToBuy(Context context, int goodsType) {
    }

    /**
     * Does nothing for a null context. Otherwise it broadcasts the total, which onReceive shows
     * and passes to onReceiveTotalScore.
     */
    @NotProguard
    public static void postCreditScore(Context context, long score) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditConstant.ReceiverType.UPDATE_CREDIT_SCORE);
        intent.putExtra(CreditConstant.KEY_SCORE, score);
        start(context, intent);
    }

    /**
     * The three task posts differ only in action. Each one carries the task id under KEY_TASK_ID.
     */
    public static void postTaskClick(Context context, int taskId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditConstant.ReceiverType.TASK_CLICK);
        intent.putExtra(CreditConstant.KEY_TASK_ID, taskId);
        start(context, intent);
    }

    public static void postGotScoreClick(Context context, int taskId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditConstant.ReceiverType.TASK_GOT);
        intent.putExtra(CreditConstant.KEY_TASK_ID, taskId);
        start(context, intent);
    }

    public static void postTaskCommit(Context context, int taskId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditConstant.ReceiverType.TASK_RECEIVE);
        intent.putExtra(CreditConstant.KEY_TASK_ID, taskId);
        start(context, intent);
    }

    public static void postTaskChanged(Context context) {
        if (context == null) {
            return;
        }
        final Intent taskChangeIntent = new Intent(ReceiverType.UPDATE_TASK_STATUS);
        start(context, taskChangeIntent);
    }

    public static void postGetValidGoods(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(ReceiverType.Get_VALID_GOODS);
        start(context, intent);
    }

    /**
     * goodsType travels under KEY_TYPE. When the intent is forwarded to the service, start()
     * copies it to KEY_GOODS_TYPE.
     */
    public static void postBuyGoodsNotEnough(Context context, int goodsType) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(ReceiverType.NOT_ENOUGH_TO_BUY);
        intent.putExtra(CreditConstant.KEY_TYPE, goodsType);
        start(context, intent);
    }

    /**
     * Sends the raise amount unchanged; no total is computed, unlike the overload that takes an
     * int raiseType.
     */
    public static void postRaiseCreditScore(Context context, boolean isAuto, long score) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(ReceiverType.RAISE_CREDIT_SCORE);
        intent.putExtra(CreditConstant.KEY_SCORE, score);
        intent.putExtra(CreditConstant.KEY_IS_AUTO, isAuto);
        start(context, intent);
    }

    /**
     * Computes the new total from the stored score. For example, a stored 120 plus a score of 30
     * sends KEY_SCORE 150 and KEY_RAISE_SCORE 30. raiseType is not read by onReceive; it only
     * reaches the service copy.
     */
    public static void postRaiseCreditScore(Context context, int raiseType, long score) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(ReceiverType.RAISE_CREDIT);
        intent.putExtra(CreditConstant.KEY_RAISE_TYPE, raiseType);
        final long totalScore = CreditScoreFactory.getScore(context);
        intent.putExtra(CreditConstant.KEY_SCORE, totalScore + score);
        intent.putExtra(CreditConstant.KEY_RAISE_SCORE, score);
        start(context, intent);
    }

    @NotProguard
    public static void postSlotGameWinClick(Context context, int score) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(CreditConstant.ReceiverType.SLOT_WIN_CLICK);
        intent.putExtra(CreditConstant.KEY_SCORE, score);
        start(context, intent);
    }

    public static void postTaskListUpdate(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(ReceiverType.RECEIVE_TASK_LIST);
        start(context, intent);
    }

    /**
     * Registers for the full action set without touching the counter, so a receiver added here
     * does not stop forwarding to the service.
     */
    public static void registerInternal(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || null == context) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CreditConstant.ReceiverType.UPDATE_CREDIT_SCORE);
        intentFilter.addAction(CreditConstant.ReceiverType.UPDATE_TASK_STATUS);
        intentFilter.addAction(CreditConstant.ReceiverType.RAISE_CREDIT_SCORE);

        intentFilter.addAction(CreditConstant.ReceiverType.TASK_CLICK);
        intentFilter.addAction(CreditConstant.ReceiverType.TASK_GOT);
        intentFilter.addAction(CreditConstant.ReceiverType.TASK_RECEIVE);

        intentFilter.addAction(CreditConstant.ReceiverType.Get_VALID_GOODS);

        intentFilter.addAction(CreditConstant.ReceiverType.SLOT_WIN_CLICK);

        intentFilter.addAction(CreditConstant.ReceiverType.NOT_ENOUGH_TO_BUY);
        intentFilter.addAction(ReceiverType.RELOAD_VALID);

        intentFilter.addAction(ReceiverType.RAISE_CREDIT);
        intentFilter.addAction(ReceiverType.RECEIVE_TASK_LIST);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Removes the receiver from every action it was registered for.
     */
    public static void unRegisterInternal(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || null == context) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * should be called in main Thread
     */
    @NotProguard
    public static void register(Context context, CreditDynamicReceiver receiver) {
        // The counter is raised before registering, so the next start() call already skips the
        // service.
        if (receiver == null || null == context) {
            return;
        }
        mOutReceiverSize++;
        registerInternal(context, receiver);
    }

    /**
     * 与{@link #register(Context, CreditDynamicReceiver)}配套使用,
     * should be called in main Thread
     */
    @NotProguard
    public static void unRegister(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || null == context) {
            return;
        }
        // Decrements for any non-null pair, whether or not register() was called, so each call
        // must match an earlier register().
        mOutReceiverSize--;
        unRegisterInternal(context, receiver);
    }

    public static boolean hasOutSideReceiver() {
        return mOutReceiverSize > 0 ? true : false;
    }

    /**
     * Delivery happens later on the main looper, so the counter check below sees the state at send
     * time, not at delivery time.
     */
    private static void start(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (hasOutSideReceiver()) {
            return;
        }
        // no outside receiver registered: hand the event to the service
        Intent handleService = new Intent(intent);
        // Order matters here: the goods type is copied out of KEY_TYPE before KEY_TYPE is
        // overwritten with the action string. For example, NOT_ENOUGH_TO_BUY with type 5 becomes
        // KEY_GOODS_TYPE 5 and KEY_TYPE "com.ellalor.credit.NOT_ENOUGH_TO_BUY". Other actions get
        // KEY_GOODS_TYPE 0.
        handleService.putExtra(CreditConstant.KEY_GOODS_TYPE, intent.getIntExtra(CreditConstant.KEY_TYPE, 0));
        handleService.putExtra(CreditConstant.KEY_TYPE, intent.getAction());
        // The action changes to the package-scoped handle action, which
        // CreditService.onStartCommand routes to handleCreditAction. setPackage keeps the intent
        // within this app's package.
        handleService.setAction(CreditService.getHandleServiceAction(context));
        handleService.setPackage(context.getPackageName());
        context.startService(handleService);
    }

}
