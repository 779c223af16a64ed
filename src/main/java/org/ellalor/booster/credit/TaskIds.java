package org.ellalor.booster.credit;

/**
 * This annotation type only holds constants, and its fields are implicitly public static final.
 * NONE (-1) means no task.
 */
public @interface TaskIds {

    int REGISTER = 68;  //注册
    int WATCH_REWARD_VIDEO = 69; //看激励视频

    int MEMORY_ACCELERATION = 70; //内存加速
    int GARBAGE_CLEANING = 71; //垃圾清理
    int CPU_COOL = 72;  //CPU降温
    int OPEN_SMART_LOCK = 73;  //打开智能锁屏
    int OPEN_APP_LOCK = 74;  //打开应用保险箱
    int OPEN_ACCESSIBILITY_SERVICE = 75;  //开启无障碍服务
    int ADD_TO_IGNORE_LIST = 76; //加入忽略名单
    int ADD_DESKTOP_SHORTCUT = 77; //加入桌面快捷方式
    int FEEDBACK = 78;  //提交反馈
    int PERFECT_PERSONAL_INFO = 79;    //完善个人信息
    int INVITING_FRIENDS = 80;  //邀请朋友
    int INTO_HOME_PAGE = 81;    //进入首页
    int NOTIFICATION_CLEAN = 202; //开启通知栏清理
    int NONE = -1;

}
