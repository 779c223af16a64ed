/*
 * Int event codes for statistics, plus a nested interface of string event names. Each code is
 * either chained from the one before with +1 or set as a literal. The values fall into separate
 * ranges: 0–14 for home clicks and pages, 50–52 for tasks, and 100 upward for goods and H5 game
 * events.
 */
package org.ellalor.credit.constant;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public interface CreditStatistics {
    /**
     * Base of the home range. The chain that follows gives CLICK_HOME_EXCHANGED 1 through
     * PAGE_INVITED_FRIEND 14.
     */
    int BASE_CLICK = 0;
    /**
     * 首页-兑换物品
     */
    int CLICK_HOME_EXCHANGED = BASE_CLICK + 1;
    /**
     * 首页-明细
     */
    int CLICK_HOME_DETAIL = CLICK_HOME_EXCHANGED + 1;
    /**
     * 首页-任务-查看全部
     */
    int CLICK_HOME_TASK_ALL = CLICK_HOME_DETAIL + 1;

    /**
     * 首页-查看全部
     */
    int CLICK_HOME_GOODS_ALL = CLICK_HOME_TASK_ALL + 1;

    /**
     * 赚积分-问号图标
     */
    int CLICK_HOME_QUESTION = CLICK_HOME_GOODS_ALL + 1;

    /**
     * 首页-赚积分-使用
     */
    int CLICK_EARN_CREDIT_USE = CLICK_HOME_QUESTION + 1;
    /**
     * 首页-积分使用-赚积分
     */
    int CLICK_USE_CREDIT_EARN = CLICK_EARN_CREDIT_USE + 1;
    /**
     * 首页-积分使用-我的兑换
     */
    int CLICK_USE_CREDIT_MY_EXCHANGED = CLICK_USE_CREDIT_EARN + 1;
    /**
     * 积分明细页面
     */
    int PAGE_CREDIT_CENTER = CLICK_USE_CREDIT_MY_EXCHANGED + 1;

    /**
     * 积分兑换页面
     */
    int PAGE_MY_EXCHANGED = PAGE_CREDIT_CENTER + 1;
    /**
     * 积分明细历史页面
     */
    int PAGE_HISTORY_CREDIT = PAGE_MY_EXCHANGED + 1;
    /**
     * 积分获取页面
     */
    int PAGE_GET_CREDIT = PAGE_HISTORY_CREDIT + 1;
    /**
     * 赚积分-使用积分页面
     */
    int PAGE_USE_CREDIT = PAGE_GET_CREDIT + 1;

    /**
     * 赚积分-邀请好友
     */
    int PAGE_INVITED_FRIEND = PAGE_USE_CREDIT + 1;

    /**
     * Base of the goods range, kept well above 14 so it cannot meet the home range.
     */
    int BASE_GOODS = 100;

    /**
     * Chained from 100, so this is 101. The chain then runs to GOODS_EXCHANGED_ITEM_CLICK at 107.
     */
    int GOODS_ITME_CLICK = BASE_GOODS + 1;

    /**
     * Value 102; GOODS_EXCHANG_SURE is 103 and GOODS_EXCHANG_SUCCESS is 104.
     */
    int GOODS_EXCHANG_CLICK = GOODS_ITME_CLICK + 1;

    /**
     * 兑换确定
     */
    int GOODS_EXCHANG_SURE = GOODS_EXCHANG_CLICK + 1;

    /**
     * 兑换成功
     */
    int GOODS_EXCHANG_SUCCESS = GOODS_EXCHANG_SURE + 1;

    /**
     * 积分不够
     */
    int GOODS_EXCHANG_NOT_ENOUGH = GOODS_EXCHANG_SUCCESS + 1;

    /**
     * 取消兑换
     */
    int GOODS_EXCHANG_CACEL = GOODS_EXCHANG_NOT_ENOUGH + 1;
    /**
     * 我的兑换item
     */
    int GOODS_EXCHANGED_ITEM_CLICK = GOODS_EXCHANG_CACEL + 1;

    /**
     * 兑换页面点击登录
     */
    int CLICK_LOGIN_IN_REDEEM_PAGE = 119;


    /**
     * 赚积分页面点击登录
     */
    int CLICK_LOGIN_IN_EARN_PAGE = CLICK_LOGIN_IN_REDEEM_PAGE + 1;


    /**
     * 积分明细页面点击登录
     */
    int CLICK_LOGIN_IN_DETAIL_PAGE = CLICK_LOGIN_IN_EARN_PAGE + 1;


    /**
     * 未登录点击兑换
     */
    int CLICK_GOODS_EXCHANGED_UNLOGIN = 124;

    /**
     * 游戏商品详情页(登录)
     */
    int PAGE_GOODS_DETAI_LOGIN = 122;
    /**
     * 游戏商品详情页(未登录)
     */
    int PAGE_GOODS_DETAI_UNLOGIN = PAGE_GOODS_DETAI_LOGIN + 1;

    /**
     * H5游戏页(登录)
     */
    int CLICK_H5_GAME_PLAY_LOGIN = 110;

    /**
     * H5游戏页(未登录)
     */
    int CLICK_H5_GAME_PLAY_UNLOGIN = CLICK_H5_GAME_PLAY_LOGIN + 1;

    /**
     * The literals from here continue after 107: ad clicks take 108 and 109, and play clicks take
     * 110 and 111.
     */
    int CLICK_H5_GAME_AD_UNLOGIN = 109;

    int CLICK_H5_GAME_AD_LOGIN = 108;


    /**
     * Literal 118; the login-click chain that starts at 119 ends at 121.
     */
    int PAGE_CREDIT_CENTER_UNLOGIN = 118;

    int H5_GAME_PAGE_UNLOGIN = 117;

    /**
     * With the unlogin page at 117, H5 page views take 116–117.
     */
    int H5_GAME_PAGE_LOGIN = 116;

    /**
     * 兑换成功
     */
    int H5_GAME_BUY_SUCCESS = 113;

    /**
     * Literal 111; the chained unlogin value becomes 112.
     */
    int H5_GAME_BUY_LOGIN = 111;

    /**
     * Buy success is 113, failure 114, and not-enough 115, which fills the gap up to the page
     * codes.
     */
    int H5_GAME_BUY_UNLOGIN = H5_GAME_BUY_LOGIN + 1;

    /**
     * 购买失败
     */
    int H5_GAME_BUY_FAILE = 114;

    /**
     * 积分不足
     */
    int H5_GAME_BUY_FAILE_NOTENOUGH = H5_GAME_BUY_FAILE + 1;

    /**
     * Base of the task range. It sits between the home range (up to 14) and the goods range (from
     * 100).
     */
    int BASE_TASK = 50;
    int TASK_CLICK = BASE_TASK + 1;
    /**
     * Value 52, after TASK_CLICK at 51.
     */
    int TASK_GOT_SCORE = TASK_CLICK + 1;


    /**
     * String event names, each starting with the prefix "CD_". They are kept apart from the int
     * codes above.
     */
    @NotProguard
    interface Alex {
        String CLICK_LOGIN = "CD_click_login";

        String CLICK_MY_EXCHANGED = "CD_click_my_exchanged";

        String CLICK_GOODS_EXCHANGED = "CD_click_goods_exchanged";
        String OP_GOODS_EXCHANGED = "CD_op_goods_exchanged";
        String OP_GOODS_EXCHANGED_RESULT = "CD_op_goods_exchanged_result";

        String PAGE_CREDIT_CENTER = "CD_credit_page";

        String OP_VIP_EXCHANGED = "CD_op_vip_exchanged";
        String PAGE_VIP_LIST = "CD_vip_page";

        String PAGE_GOODS_DETAIL = "CD_goods_page";
        String CLICK_GOODS_ITME = "CD_click_goods_item";
        String CLICK_GOODS_EXCHANGED_ITEM = "CD_click_exchanged_item";

        String OP_H5_GAME = "CD_h5_game_op";
        String CLICK_H5_GAME_AD = "CD_click_h5_game_ad";
        String PAGE_H5_GAME = "CD_h5_game_page";

        String CLICK_HOME_TAB = "CD_click_center_tab";
        String PAGE_GAME_CENTER = "CD_game_center_page";

        String CLICK_HOME_QUESTION = "CD_click_home_question";
        String REQUEST_TASK_LIST = "CD_request_task_list";
        String REQUEST_TASK_UPLOAD = "CD_request_task_upload";
        String CLICK_SLOT_GAME = "CD_click_slot_game";
        String CLICK_TASK = "CD_click_task";
    }
}
