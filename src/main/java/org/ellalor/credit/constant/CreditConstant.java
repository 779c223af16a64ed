/*
 * Shared keys, action strings and numeric codes for the credit module. CreditDynamicReceiver uses
 * the string keys to put extras into intents and read them back, and registers for the
 * ReceiverType actions. The nested interfaces and annotations group int codes by topic, and
 * callers compare against them directly.
 */
package org.ellalor.credit.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class CreditConstant {
    /**
     * Extra key for the goods type in NOT_ENOUGH_TO_BUY broadcasts. In the copy forwarded to
     * CreditService, this key is overwritten with the action string, and the goods type moves to
     * KEY_GOODS_TYPE.
     */
    @NotProguard
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_GOODS_TYPE = "key_goods_type";
    public static final String KEY_GAME_TYPE = "key_game_type";
    public static final String KEY_TASK = "key_task";

    public static final int KEY_STATICTIS_CODE = -291;

    public static final String KEY_SP_VIP_SHOW_AGAIN = "key_sp_vip_show_again";
    public static final String KEY_SP_LAST_SHOW_VIP_DIALOG = "key_sp_last_show_vip_dia";

    /**
     * SOURCE retention keeps this annotation out of the class file, so only the int constants
     * inside it are usable at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @NotProguard
    public @interface ShowType {
        int DETAIL = 1;
        int USE = 2;
        int GET = 3;
    }

    /**
     * 任务Task id
     */
    @NotProguard
    public static final String TASK_ID = "task_id";

    /**
     * 首页三类fragment的类型
     */
    @NotProguard
    public interface FragmentType{
        int HOME_CONSUME = 1;
        int HOME_EARN = 2;
        int HOME_LOG = 3;
    }

    /**
     * 商城商品的类型
     */
    @NotProguard
    public interface GoodsType{
        /**
         * GOODS and AD_FREE_WHOLE both hold 1, so a check on the value alone cannot tell them
         * apart.
         */
        int GOODS = 1;
        int GAME = 2;
        /**
         * 无广告配置权限
         */
        int AD_FREE_WHOLE = 1;
        /**
         * 礼品卡
         */
        int GIFT_CARD = 5;
        /**
         * 话费卡
         */
        int CHARGE_CARD = 6;
        /**
         * 流量卡
         */
        int FLOW_CHARGE_CARD = 7;
    }

    /**
     * Int extra read by CreditDynamicReceiver for the three task actions; it defaults to 0 when
     * absent.
     */
    @NotProguard
    public static final String KEY_TASK_ID="KEY_TASK_ID";
    /**
     * Holds a long for score updates and RAISE_CREDIT totals, but an int for SLOT_WIN_CLICK, so
     * the reader must use the matching getter.
     */
    @NotProguard
    public static final String KEY_SCORE="KEY_SCORE";

    @Retention(RetentionPolicy.SOURCE)
    @NotProguard
    public @interface RaiseScore{
        int GAME = 1;
        int CHECK_IN = 2;
    }

    @NotProguard
    public interface GameType{
        int GAME_TYPE_SLOT = 0;
        int GAME_TYPE_FCYS = 1;
    }

    @NotProguard
    public interface GameID{
        int SLOT = 0;
        int FCYS = 1;
    }


    /**
     * Long amount added in a RAISE_CREDIT broadcast; KEY_SCORE in the same intent carries the new
     * total.
     */
    @NotProguard
    public static final String KEY_RAISE_SCORE = "KEY_RAISE_SCORE";
    @NotProguard
    public static final String KEY_RAISE_TYPE = "KEY_RAISE_TYPE";

    /**
     * Boolean extra sent only with RAISE_CREDIT_SCORE; it defaults to false when read.
     */
    @NotProguard
    public static final String KEY_IS_AUTO = "KEY_IS_AUTO";

    /**
     * Local broadcast actions. Every action here except RAISE_CREDIT is matched by the filter
     * built in CreditDynamicReceiver.registerInternal.
     */
    @NotProguard
    public interface ReceiverType {
        String TASK_CLICK = "com.ellalor.credit.TASK_CLICK";
        String TASK_GOT = "com.ellalor.credit.TASK_GOT";
        String TASK_RECEIVE = "com.ellalor.credit.TASK_RECEIVE";
        String SLOT_WIN_CLICK = "com.ellalor.game.slot.WIN_CLICK";

        String UPDATE_CREDIT_SCORE = "com.ellalor.credit.UPDATE_CREDIT_SCORE";
        String UPDATE_TASK_STATUS = "com.ellalor.credit.UPDATE_TASK_STATUS";

        String Get_VALID_GOODS = "com.ellalor.credit.Get_VALID_GOODS";
        /**
         * Registered in the receiver filter but has no case in onReceive, so it falls to the
         * default branch.
         */
        String RELOAD_VALID = "com.ellalor.credit.RELOAD_VALID";

        String NOT_ENOUGH_TO_BUY = "com.ellalor.credit.NOT_ENOUGH_TO_BUY";
        String RAISE_CREDIT_SCORE = "com.ellalor.credit.RAISE_CREDIT_SCORE";

        /**
         * 主要用来广播 积分更新活动的
         */
        String RAISE_CREDIT = "com.ellalor.credit.RAISE_CREDIT";

        String RECEIVE_TASK_LIST = "com.ellalor.credit.RECEIVE_TASK_LIST";
    }

    /**
     * Numeric error codes grouped by topic; the low digits are not in numeric order of meaning,
     * for example 60014 comes after 60015 in the list.
     */
    @NotProguard
    public interface ErrorCode {
        int NOT_ENOUGH = 60001;
        int NOT_ENOUGH_GOODS = 60002;
        /**
         * 重复购买
         */
        int VIP_REPURCHASE = 60011;
        /**
         * 礼品卡兑换每个用户一天的限制
         */
        int GIFT_CARD_ERVY_USER_DAY_LIMIT = 60015;
        /**
         * 礼品卡兑换每个用户的限制
         */
        int GIFT_CARD_ERVY_USER_LIMIT = 60014;
        /**
         * 礼品卡兑换的总次数
         */
        int GIFT_CARD_TOTAL_LIMIT = 60016;
    }
}
