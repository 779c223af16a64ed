/*
 * Declares the credit operations handed out by Credit.newCreditController. These cover claiming
 * and reporting tasks, score totals, the invite code, paged credit and order history, the credit
 * center, goods and VIP goods, VIP rights, valid orders, activity lists, short links, redeeming
 * goods and spending credit. Methods that take an INetCallback or TaskPushCallback return void and
 * deliver their results through that callback. The getters without a callback, such as the score,
 * VIP and task-count methods, return their value directly to the caller.
 */
package org.ellalor.credit;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.entity.CreditCenterModel;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.net.TaskPushCallback;

/**
 * 积分、任务、商品及会员相关接口
 */
@NotProguard
public interface ICreditAPI {

    /**
     * 领取某个任务
     */
    void taskReceive(int taskId, TaskPushCallback callback);

    /**
     * 上报某个任务完成情况
     */
    void taskUpload(int taskId, TaskPushCallback callback);

    /**
     * 上报某个任务完成情况
     *
     * @param bundle 任务额外参数
     * @param callback 回调
     */
    void taskUpload(int taskId, Bundle bundle, TaskPushCallback callback);

    /**
     * 获取所有未领取的积分
     */
    long getUnReceivedScores();

    /**
     * 获取用户邀请码
     */
    void getInviteCode(INetCallback<String> callback);

    /**
     * 获取总积分
     */
    long getTotalCredit();

    /**
     * 获取积分记录
     */
    void fetchCreditLogs(int page, INetCallback<List<CreditHistoryModel>> callback);

    /**
     * 加载积分中心数据
     */
    void loadCreditCenter(final INetCallback<CreditCenterModel> listener);

    /**
     * 获取积分任务列表
     */
    void loadTaskList(INetCallback<List<CreditTaskModel>> listener);

    /**
     * 获取商品列表
     */
    void loadGoodsList(INetCallback<List<GoodsModel>> listener);

    /**
     * 根据ID获取商品信息
     */
    void fetchGoodsInfo(final int goodsId, final INetCallback<GoodsModel> listener);

    /**
     * 获取符合条件的商品列表
     */
    List<GoodsModel> getAccordGoods();

    /**
     * 是否vip
     */
    boolean isVip();

    /**
     * 权益是否有效
     */
    boolean rightValid(int right);

    /**
     * 获取会员信息
     */
    void loadVipInfo(final INetCallback<VipModel> listener);

    /**
     * 获取兑换记录
     */
    void fetchOrderList(int page, final INetCallback<List<CreditExchangeModel>> listener);

    /**
     * 获取会员商品列表
     */
    void loadVipGoodsList(final INetCallback<List<GoodsModel>> listener);

    /**
     * 获取有效订单信息
     */
    void loadValidOrders(INetCallback<Map> listener);

    /**
     * 获取短链接
     *
     * @param url 需要进行短链接处理的原链接
     */
    void getShortUrl(String url, final INetCallback<String> callback);

    /**
     * 兑换商品
     */
    void buyGoods(GoodsModel tag, INetCallback<CreditExchangeModel> listener);

    /**
     * 消耗积分
     */
    void consumeCredit(int subtractCredit, INetCallback<String> listener);

    /**
     * 游戏内积分消耗
     */
    void gameConsume(int subtractCredit, INetCallback callback);

    /**
     * 获取活动信息
     */
    void loadActives(INetCallback<List<CreditActive>> callback);

    /**
     * Returns the count of uncompleted tasks directly, without a callback.
     */
    int getUncompletedTaskSize();

    /**
     * Returns the scores of uncompleted tasks as a long, like the other score getters.
     */
    long getUnCompletedTaskScores();
}
