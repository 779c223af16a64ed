/*
 * Builds and sends the credit feature's network requests and runs its local task and goods
 * queries. Each remote method assembles a request from NetParamsProvider's URL and body, adds
 * HeaderStrategy (and sometimes ScoreNetStrategy or UploadTaskNetStrategy), picks a parser, and
 * fires it with the caller's callback, so results arrive through that callback and not as return
 * values. Task methods first write TaskBehaviour records locally and then upload every pending
 * record of the matching flag, not just the new one. The synchronous getters read the credit
 * content provider directly through a ContentResolver and close each cursor before returning.
 */
package org.ellalor.credit.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.net.DefaultNetParser;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.Credit;
import org.ellalor.credit.ICreditAPI;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.TaskBehaviour;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.net.ActiveListParser;
import org.ellalor.credit.net.CreditCenterParser;
import org.ellalor.credit.net.CreditListParser;
import org.ellalor.credit.net.GoodListParser;
import org.ellalor.credit.net.GoodsBuyParser;
import org.ellalor.credit.net.GoodsInfoParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.net.ScoreNetStrategy;
import org.ellalor.credit.net.ShortUrlParser;
import org.ellalor.credit.net.TaskBehaviourParser;
import org.ellalor.credit.net.TaskParser;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.net.UploadTaskNetStrategy;
import org.ellalor.credit.net.ValidOrderParser;
import org.ellalor.credit.net.VipInfoParser;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.Rights;

@NotProguard
public class CreditController implements ICreditAPI {
    private static final boolean DEBUG = false;
    private static final String TAG = CreditController.class.getSimpleName();
    /**
     * Shared instance built lazily by getInstance; it keeps the Context from whichever call
     * created it.
     */
    private static ICreditAPI instance = null;
    private Context mContext;

    public CreditController(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances; a Context passed
     * after the first call is ignored.
     */
    public static synchronized ICreditAPI getInstance(Context context) {
        if (instance == null) {
            instance = new CreditController(context);
        }
        return instance;
    }

    @Override
    public void loadTaskList(INetCallback<List<CreditTaskModel>> netCallback) {
        // Task list, goods lists and actives are the only requests here that also add
        // ScoreNetStrategy.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.TASK_LIST(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildTaskList(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).addNetStrategy(new ScoreNetStrategy(this.mContext)).parser(new TaskParser(this.mContext)).callback(netCallback).build().execute();
    }

    /**
     * Same request as the one-argument overload, except that trigger is passed into the body and
     * also logged.
     */
    public void loadTaskList(INetCallback<List<CreditTaskModel>> netCallback, int trigger) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.TASK_LIST(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildTaskList(this.mContext, trigger)).addNetStrategy(new HeaderStrategy(this.mContext)).addNetStrategy(new ScoreNetStrategy(this.mContext)).parser(new TaskParser(this.mContext)).callback(netCallback).build().execute();
        // Logging is skipped when no log watcher is set; the request has already been sent either
        // way.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_request_task_list");
            bundle.putString("trigger_s", String.valueOf(trigger));
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public void loadGoodsList(INetCallback<List<GoodsModel>> netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.SHOP_LIST(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildShopList(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).addNetStrategy(new ScoreNetStrategy(this.mContext)).parser(new GoodListParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void loadVipGoodsList(INetCallback<List<GoodsModel>> netCallback) {
        // Identical to loadGoodsList apart from the extra true given to GoodListParser, so both
        // hit the same shop-list endpoint.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.SHOP_LIST(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildShopList(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).addNetStrategy(new ScoreNetStrategy(this.mContext)).parser(new GoodListParser(this.mContext, true)).callback(netCallback).build().execute();
    }

    @Override
    public void loadVipInfo(INetCallback<VipModel> netCallback) {
        // Uses only HeaderStrategy, without the score strategy the list requests add.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.VIP_INFO(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildBasicParams(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new VipInfoParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void taskReceive(int taskId, TaskPushCallback callback) {
        // Delegates to taskPush, which may return without sending anything if no local data exists
        // for the task.
        taskPush(taskId, callback);
    }

    @Override
    public void loadValidOrders(INetCallback netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.VALID_ORDERS(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildBasicParams(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new ValidOrderParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void loadActives(INetCallback<List<CreditActive>> netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.ACTIVES_LIST(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildBasicParams(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).addNetStrategy(new ScoreNetStrategy(this.mContext)).parser(new ActiveListParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void getInviteCode(INetCallback<String> netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.GET_INVITE_CODE(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildGetInviteCode(this.mContext, 1)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new DefaultNetParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void getShortUrl(String inviteCode, INetCallback<String> netCallback) {
        // inviteCode must be non-null, since String.concat throws NullPointerException on null; it
        // is appended unencoded into the referrer part of this app's store-listing URL.
        String longUrl = "https://play.google.com/store/apps/details?id=".concat(this.mContext.getPackageName()).concat("&referrer=c_ic=").concat(inviteCode);
        // The whole long URL is encoded with Uri.encode so it fits as one query parameter;
        // CreditCallbackWrapper receives the long URL along with the caller's callback, and no
        // header strategy is added.
        NetClientFactory.provideClient(this.mContext).newAssembler().url("http://shortlink.example/make?s=credit&l=".concat(Uri.encode(longUrl))).method(34).parser(new ShortUrlParser(this.mContext)).callback(new CreditCallbackWrapper(this, netCallback, longUrl)).build().execute();
    }

    @Override
    public void fetchCreditLogs(int offset, INetCallback<List<CreditHistoryModel>> netCallback) {
        // Paged by offset through buildDefMoreList; fetchOrderList reuses CreditListParser with a
        // different second argument.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.CREDIT_HISTORY(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildDefMoreList(this.mContext, offset)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new CreditListParser(this.mContext, 2)).callback(netCallback).build().execute();
    }

    @Override
    public void buyGoods(GoodsModel goods, INetCallback<CreditExchangeModel> netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.SHOP_BUY(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildShopBuy(this.mContext, goods)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new GoodsBuyParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void fetchOrderList(int offset, INetCallback<List<CreditExchangeModel>> netCallback) {
        // Same paging body as fetchCreditLogs, sent to the shop-order URL.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.SHOP_ORDER(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildDefMoreList(this.mContext, offset)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new CreditListParser(this.mContext, 3)).callback(netCallback).build().execute();
    }

    @Override
    public void fetchGoodsInfo(int goodsId, INetCallback<GoodsModel> netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.SHOP_INFO(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildGoodsDetail(this.mContext, goodsId)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new GoodsInfoParser(this.mContext)).callback(netCallback).build().execute();
    }

    @Override
    public void gameConsume(int score, INetCallback netCallback) {
        // Builds exactly the same request as consumeCredit.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.CREDIT_GAME_BUY(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildBuyGameBody(this.mContext, score)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new DefaultNetParser(this.mContext)).callback(netCallback).build().execute();
    }

    /**
     * Uploads a task's finished behaviours, or the task model alone when none are stored.
     */
    public void taskPush(int taskId, TaskPushCallback callback) {
        // Only records fetched with flag 0 are considered here.
        List<TaskBehaviour> list = TaskBehaviour.fetchFinishedTasks(this.mContext, taskId, 0);
        CreditTaskModel model = null;
        // With no finished records, the task model becomes the upload payload; if that is missing
        // too, the method returns and sends no request.
        if (list == null || list.size() == 0) {
            model = CreditTaskModel.loadTaskById(this.mContext, taskId);
            if (model == null) {
                return;
            }
        }
        // Exactly one of list and model carries data: model stays null when the list is non-empty,
        // and the list is null or empty when model is set.
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.UPLOAD_TASK(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildUploadBehaviour(this.mContext, list, model)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new TaskBehaviourParser(this.mContext)).callback(callback).build().execute();
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_request_task_upload");
            bundle.putString("trigger_s", String.valueOf(taskId));
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public void loadCreditCenter(INetCallback netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.CREDIT_CENTER(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildBasicParams(this.mContext)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new CreditCenterParser(this.mContext)).callback(netCallback).build().execute();
    }

    /**
     * Records one behaviour for a valid task with flag 0 and sends all pending flag-0 records to
     * the task-receive endpoint.
     */
    public void taskCommit(int taskId, Bundle extras, TaskPushCallback callback) {
        CreditTaskModel task = CreditTaskModel.loadValidTaskById(this.mContext, taskId);
        if (task != null) {
            TaskBehaviour behaviour = new TaskBehaviour();
            behaviour.taskId = taskId;
            TaskBehaviour.setContentFromBundle(behaviour, extras);
            // The record is inserted before the pending fetch so that the new entry is included in
            // the same upload.
            behaviour.insertRecord(this.mContext, 0, task);
            // Earlier records still pending go out with the new one; an unknown or invalid taskId
            // skips both the insert and the request.
            List<TaskBehaviour> uploadList = TaskBehaviour.fetchPendingTasks(this.mContext, 0);
            if (uploadList != null && !uploadList.isEmpty()) {
                // UploadTaskNetStrategy gets the same list that was used to build the body.
                NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.TASK_RECEIVE(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildTaskReceive(this.mContext, uploadList)).addNetStrategy(new UploadTaskNetStrategy(this.mContext, uploadList)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new TaskBehaviourParser(this.mContext, 0, true)).callback(callback).build().execute();
            }
        }
    }

    /**
     * Path for tasks whose auto field is 1: records through recordAutoTask and uploads flag-1
     * pending records.
     */
    private void taskCommitAndPush(int taskId, Bundle extras, TaskPushCallback callback) {
        TaskBehaviour behaviour = new TaskBehaviour();
        TaskBehaviour.setContentFromBundle(behaviour, extras);
        behaviour.taskId = taskId;
        // No validity check is made here; taskUpload loads the valid task before choosing this
        // path.
        behaviour.recordAutoTask(this.mContext);
        // Flag 1 selects the auto-task records, separate from the flag-0 records that taskCommit
        // sends.
        List<TaskBehaviour> uploadList = TaskBehaviour.fetchPendingTasks(Credit.context, 1);
        if (uploadList != null && !uploadList.isEmpty()) {
            NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.UPLOAD_TASK(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildUploadBehaviour(this.mContext, uploadList)).addNetStrategy(new UploadTaskNetStrategy(this.mContext, uploadList)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new TaskBehaviourParser(this.mContext, 0)).callback(callback).build().execute();
        }
    }

    /**
     * Records the invite task when an invite code is stored and the task is auto, then uploads
     * every pending flag-1 record.
     */
    public void taskPushAuto(TaskPushCallback callback) {
        String inviteCode = CreditScoreFactory.getValue(this.mContext, "key_receive_invite_code");
        int taskId = 0;
        // With no stored invite code, taskId stays 0 and nothing is inserted, but pending records
        // are still uploaded.
        if (!TextUtils.isEmpty(inviteCode)) {
            taskId = CreditSdkProp.getInstance(this.mContext).getCreditInviteTaskId();
            if (taskId > 0) {
                CreditTaskModel model = CreditTaskModel.loadValidTaskById(this.mContext, taskId);
                // For example, invite task 7 with auto 1 inserts a flag-1 record and the parser
                // receives 7; with auto 0 or no valid model, taskId falls back to 0 and nothing is
                // inserted.
                if (model == null || model.auto != 1) {
                    taskId = 0;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("invite_code", inviteCode);
                    TaskBehaviour behaviour = new TaskBehaviour();
                    TaskBehaviour.setContentFromBundle(behaviour, bundle);
                    behaviour.taskId = taskId;
                    behaviour.insertRecord(this.mContext, 1, model);
                }
            }
        }
        // This runs whether or not a record was just inserted, so leftovers from earlier calls are
        // retried here.
        List<TaskBehaviour> uploadList = TaskBehaviour.fetchPendingTasks(this.mContext, 1);
        if (uploadList != null && !uploadList.isEmpty()) {
            // The parser receives the invite taskId, or 0 when none was recorded in this call.
            NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.UPLOAD_TASK(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildUploadBehaviour(this.mContext, uploadList)).addNetStrategy(new UploadTaskNetStrategy(this.mContext, uploadList)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new TaskBehaviourParser(this.mContext, taskId)).callback(callback).build().execute();
        }
    }

    /**
     * Mirror of taskPushAuto for non-auto invite tasks: flag 0, the task-receive endpoint and a
     * parser given true.
     */
    public void taskPushAchieve(INetCallback netCallback) {
        String inviteCode = CreditScoreFactory.getValue(this.mContext, "key_receive_invite_code");
        int taskId = 0;
        if (!TextUtils.isEmpty(inviteCode)) {
            taskId = CreditSdkProp.getInstance(this.mContext).getCreditInviteTaskId();
            if (taskId > 0) {
                CreditTaskModel model = CreditTaskModel.loadValidTaskById(this.mContext, taskId);
                // Accepts only auto equal to 0, the opposite of taskPushAuto, so a given invite
                // task is recorded by only one of the two methods.
                if (model == null || model.auto != 0) {
                    taskId = 0;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("invite_code", inviteCode);
                    TaskBehaviour behaviour = new TaskBehaviour();
                    TaskBehaviour.setContentFromBundle(behaviour, bundle);
                    behaviour.taskId = taskId;
                    behaviour.insertRecord(this.mContext, 0, model);
                }
            }
        }
        // Pending flag-0 records are sent even when no invite code exists.
        List<TaskBehaviour> uploadList = TaskBehaviour.fetchPendingTasks(this.mContext, 0);
        if (uploadList != null && !uploadList.isEmpty()) {
            // Same endpoint and body builder as taskCommit, but the caller supplies a plain
            // INetCallback.
            NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.TASK_RECEIVE(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildTaskReceive(this.mContext, uploadList)).addNetStrategy(new UploadTaskNetStrategy(this.mContext, uploadList)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new TaskBehaviourParser(this.mContext, taskId, true)).callback(netCallback).build().execute();
        }
    }

    @Override
    public void taskUpload(int taskId, TaskPushCallback callback) {
        taskUpload(taskId, null, callback);
    }

    @Override
    public void taskUpload(int taskId, Bundle extras, TaskPushCallback callback) {
        // The service is started before the task lookup, so it starts even when taskId is unknown.
        CreditService.startService(this.mContext);
        CreditTaskModel model = CreditTaskModel.loadValidTaskById(this.mContext, taskId);
        if (model != null) {
            // A default TaskPushCallback is made when none is given, so both commit paths always
            // receive a callback.
            if (callback == null) {
                callback = new TaskPushCallback(this.mContext);
            }
            // auto equal to 1 goes to the auto upload path; any other value goes to taskCommit,
            // which loads the valid task a second time.
            if (model.auto == 1) {
                taskCommitAndPush(taskId, extras, callback);
            } else {
                taskCommit(taskId, extras, callback);
            }
        }
    }

    @Override
    public boolean rightValid(int rightType) {
        return Rights.isValid(this.mContext, rightType);
    }

    @Override
    public int getUncompletedTaskSize() {
        // Counts task rows whose complete column is not "1" and whose complete_num is still below
        // limit_num; only the row count is used.
        Cursor c = this.mContext.getContentResolver().query(CreditDBProvider.getUriFor(this.mContext, 100), new String[]{"un_ReceiveScore"}, "complete<>? and complete_num < limit_num", new String[]{"1"}, null);
        if (c != null) {
            try {
                // Any exception while counting yields 0, the same value as a null cursor.
                return c.getCount();
            } catch (Exception e) {
                return 0;
            } finally {
                c.close();
            }
        }
        return 0;
    }

    @Override
    public long getUnReceivedScores() {
        return CreditTaskModel.getUnReceiveScore(this.mContext);
    }

    @Override
    public long getUnCompletedTaskScores() {
        long total = 0;
        // Unlike getUncompletedTaskSize, this query does not filter on complete_num against
        // limit_num.
        Cursor c = this.mContext.getContentResolver().query(CreditDBProvider.getUriFor(this.mContext, 100), new String[]{"credit", "complete_num", "limit_num"}, "complete<>?", new String[]{"1"}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        // Each row adds credit times remaining completions; for example credit 10,
                        // limit_num 3 and complete_num 1 add 20.
                        total += c.getLong(0) * ((long) (c.getInt(2) - c.getInt(1)));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                // On an exception, the sum of rows read so far is returned.
                return total;
            } finally {
                c.close();
            }
        }
        return total;
    }

    @Override
    public List<GoodsModel> getAccordGoods() {
        Cursor c = null;
        try {
            long score = CreditScoreFactory.getScore(this.mContext);
            // Strictly lower than the current score, highest first: with a score of 500, goods at
            // 499 and 300 are returned but not one at 500.
            c = this.mContext.getContentResolver().query(CreditDBProvider.getUriFor(this.mContext, 104), null, "score<?", new String[]{String.valueOf(score)}, "score desc");
            if (c != null && c.moveToFirst()) {
                List<GoodsModel> list = new ArrayList<>();
                do {
                    list.add(GoodsModel.buildGoods(c));
                } while (c.moveToNext());
                // The list is returned only when at least one row exists, so it is never empty.
                return list;
            }
            // null, not an empty list, means no affordable goods; exceptions also give null.
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public boolean isVip() {
        return Rights.isVIP(this.mContext);
    }

    @Override
    public long getTotalCredit() {
        return CreditScoreFactory.getScore(this.mContext);
    }

    /**
     * Deletes stored behaviours for the task using the passed Context instead of the held one.
     */
    public void removeCompletedTask(Context context, int taskId) {
        TaskBehaviour.deleteByTaskId(context, taskId);
    }

    /**
     * Alias for consumeCredit with a raw callback type.
     */
    public void gameBuy(int score, INetCallback netCallback) {
        consumeCredit(score, netCallback);
    }

    /**
     * Sends score in the body built by buildBuyGameBody and parses the reply with
     * DefaultNetParser.
     */
    @Override
    public void consumeCredit(int score, INetCallback<String> netCallback) {
        NetClientFactory.provideClient(this.mContext).newAssembler().url(NetParamsProvider.Url.CREDIT_GAME_BUY(this.mContext)).method(17).requestBody(NetParamsProvider.Request.buildBuyGameBody(this.mContext, score)).addNetStrategy(new HeaderStrategy(this.mContext)).parser(new DefaultNetParser(this.mContext)).callback(netCallback).build().execute();
    }
}
