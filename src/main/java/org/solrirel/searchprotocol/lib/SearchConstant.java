/*
 * Collects the JSON key names, codes and limits shared by this package. These cover the request
 * fields written by DeviceInfo.toJson, the hotword keys read and written by HWInfo, the module
 * names, the search engine, top site and top rank keys, and the display modes. Most are
 * package-private; the public ones are the type codes, entry names, channel keys and progress
 * values.
 */
package org.solrirel.searchprotocol.lib;

/**
 * constant
 *
 *
 * json
 * [{"word":"fa","imgurl":"http://","show":"1","url":"ff"},{"word":"ffa","imgurl":"http://","show":"1","url":"gha"}]
 *
 * */
public class SearchConstant {

    //requestData
    static final String CLIENT_ID = "clientId";
    /**
     * These request keys, starting with CLIENT_ID above, are the field names the server receives,
     * so changing a value changes the request format.
     */
    static final String ANDROID_ID = "androidId";
    static final String PID = "pid";
    static final String CHANNEL_ID = "channelId";
    static final String VERSION_CODE = "versionCode";
    static final String VERSION_NAME = "versionName";
    static final String MODEL = "model";
    static final String SDK = "sdk";
    static final String OS = "os";
    static final String NET = "net";
    static final String CCODE = "ccode";
    static final String LOCALE = "locale";
    static final String SIG_HASH = "sigHash";
    static final String PACKAGE_NAME = "packageName";
    static final String SCREEN_WIDTH = "screenWidth";
    static final String SCREEN_HEIGHT = "screenHeight";
    static final String SCREEN_DPI = "screenDpi";
    static final String INSTALL_SOURCE = "installSource";
    static final String FAKE_IP = "fakeIp";
    static final String DATA_MODEL = "module";//需要的数据模块：热词，全网搜…… （可选数据模块上报）空表示默认上报所有数据
    static final String MANUFACTURER = "manufacturer";//制造商
    static final String LOCAL_TIME = "localTime";//本地时间 格式:yyyyMMddHHmmss
    static final String LOCAL_ZONE = "localZone";//本地时区 格式:分钟单位
    /**
     * DeviceInfo.toJson fills this with an object keyed by DEFAULT and TARGET, read from the
     * stored hotword offsets.
     */
    static final String OFFSET = "offset";//本地偏移值 {"default":"","target":""}
    static final String RTIME = "rtime";//预期重置存储时间(有写本地）
    static final String RESET = "reset";//重置标志位
    /**
     * Sent as an array holding at most one id, because DeviceInfo.addDataPos replaces the previous
     * one.
     */
    static final String POS = "pos";//数据上报的pos字段

    //===========================
    //返回基本数据相关
    static final int SUC = 0;
    static final int ERROR = -1;
    static final int ERROR_PARAM = -2;

    static final String DATA = "data";//返回字段中包含data
    /**
     * Serves both as a key in the offset object and, in HWInfo.getPreIndex, as the fallback key of
     * the position map.
     */
    static final String DEFAULT = "default";
    static final String TARGET = "target";

    //=============================
    //热词相关
    static final String HW_HOTWORD = "HotWord";
    static final String HW_INFO = "info";
    /**
     * Key for the hotword text, as in the sample JSON above. HWInfo uses these keys in both
     * fromJson and toJson, so renaming one breaks reading of stored or received entries.
     */
    static final String HW_TXT = "word";
    static final String HW_IMG = "imgurl";
    /**
     * Holds a SHOW_* value written as a string.
     */
    static final String HW_SHOW = "show";
    static final String HW_URL = "url";
    static final String HW_TYPE = "type";
    static final String HW_TAG = "tag";
    static final String HW_BGCOLOR = "color";
    static final String HW_FORECOLOR = "forecolor";
    /**
     * Holds the position map as a single string, produced by HWInfo.getPosInfoStr and parsed by
     * KeyProvider.parsePosInfo.
     */
    static final String HW_POS_INFO = "position";
    static final String HW_PARAM = "params";

    static final String HW_HIDE = "hide";

    /**
     * These four use the same strings as DEFAULT, OFFSET, TARGET and RTIME above, under hotword
     * names.
     */
    static final String HW_DEFAULT = "default";
    static final String HW_OFFSET = "offset";
    static final String HW_TARGET = "target";
    static final String HW_RTIME = "rtime";
    /**
     * Same value "class" as SE_CHANNEL.
     */
    static final String HW_CLASS = "class";

    /**
     * HWInfo.isTypeValid accepts every code here except TYPE_MANUAL.
     */
    public static final int TYPE_NORMAL = 0;//普通词
    public static final int TYPE_MANUAL = 1;//个人词
    public static final int TYPE_GP = 2;
    public static final int TYPE_SOCIAL_WEB = 3;//社交资讯
    public static final int TYPE_BUSINESS_WORD = 4;
    public static final int TYPE_DEEPLINK = 5;

    static final int TYPE_HW = 0;
    static final int TYPE_SE = 1;

    /**
     * Together with ENGINE, TOPSITE and TOPRANK these are the module names. DeviceInfo keeps them
     * in the order engine, hotword, topsite, toprank, and that order fixes the flag positions in
     * addDataModel.
     */
    static final String HOTWORD = "hotword";//modular hotword
    static final String ENGINE = "engine";
    //=============================================
    //新版搜索相关

    static final String SE_BKIMG_URL = "backimg";
    /**
     * Several keys here repeat values used elsewhere in this class, such as "color", "url",
     * "order" and "class".
     */
    static final String SE_COLOR = "color";
    static final String SE_HIDE = "hide";
    static final String SE_CHANNEL = "class";
    static final String SE_ENGINE = "Engine";
    static final String SE_ENGINE_INFO = "info";
    static final String SE_NAME = "name";
    static final String SE_BUTTON_URL = "button";
    static final String SE_PREF = "order";
    static final String SE_CHANNEL_PREF = "corder";
    static final String SE_KEY = "key";
    static final String SE_CHANNEL_KEY = "ckey";
    static final String SE_URL = "url";
    static final String SE_ICON_URL = "icon";
    static final String SE_CHANNEL_NAME = "cname";
    static final String SE_CHANNEL_URL = "curl";

    //Entry
    public static final String SE_ENTRY_HOTWORD = "hotword";
    /**
     * These are entry names, with SE_ENTRY_HOTWORD above; "hotword" and "default" equal the
     * HOTWORD and DEFAULT values.
     */
    public static final String SE_ENTRY_ALLAPPS = "allapps";
    public static final String SE_ENTRY_DESKTOP = "desktop";
    public static final String SE_ENTRY_BALLON = "ballon";
    public static final String SE_ENTRY_INNERSEARCH = "innersearch";
    public static final String SE_ENTRY_DEFAULT = "default";

    // 空白url
    public static final String URL_EMPTY = "about:blank";

    // js url
    public static final String JS_URL = "javascript:";

    // channel key
    public static final String SE_CHANNEL_KEY_WEB = "all";
    /**
     * Channel keys, with SE_CHANNEL_KEY_WEB = "all" above.
     */
    public static final String SE_CHANNEL_KEY_IMAGE = "image";
    public static final String SE_CHANNEL_KEY_VIDEO = "video";

    //===============================================
    //topsite相关
    static final String TOPSITE = "topsite";
    /**
     * Module names sent in the module array that DeviceInfo builds.
     */
    static final String TOPRANK = "toprank";

    static final String SE_NATIVE = "native";

    //topSite, top site
    static final String TOP_SITE = "Topsite";
    /**
     * Shares the value "order" with SE_PREF.
     */
    static final String TOP_SITE_POS = "order";
    static final String TOP_SITE_TITLE = "title";
    static final String TOP_SITE_COLOR = "color";
    static final String TOP_SITE_IMG_URL = "image";
    static final String TOP_SITE_URL = "url";
    static final String TOP_SITE_TYPE = "type";
    static final String TOP_SITE_KEY = "key";
    static final String TOP_SITE_TOP = "topscreen";
    static final String TOP_SITE_DEEP_COLOR = "deepcolor";
    static final String TOP_SITE_SUPER = "super";

    //top rank
    static final String TOP_RANK_KEY = "TopRank";
    /**
     * TOP_RANK_KEY_CATEGORY_ID and TOP_RANK_KEY_DETAIL_ID have the same value, "id".
     */
    static final String TOP_RANK_KEY_CATEGORY_IMG_URL = "imageurl";
    static final String TOP_RANK_KEY_CATEGORY = "category";
    static final String TOP_RANK_KEY_CATEGORY_ID = "id";
    static final String TOP_RANK_KEY_CATEGORY_NAME = "name";
    static final String TOP_RANK_KEY_CATEGORY_SUMMARY = "summary";
    static final String TOP_RANK_KEY_CATEGORY_TARGET_URL = "targeturl";
    static final String TOP_RANK_KEY_DETAIL_LIST = "list";
    static final String TOP_RANK_KEY_DETAIL_ID = "id";
    static final String TOP_RANK_KEY_DETAIL_TITLE = "title";
    static final String TOP_RANK_KEY_DETAIL_TEXT = "text";
    static final String TOP_RANK_KEY_DETAIL_IMG_URL = "imgUrl";
    static final String TOP_RANK_KEY_DETAIL_TARGETURL = "targetUrl";
    static final String TOP_RANK_KEY_DETAIL_TAG = "tag";
    static final String TOP_RANK_KEY_DETAIL_RANK = "rank";

    public static final String TOP_RANK_ENTRY_DEFAULT = "default";

    /*****************************************************
     *   SHOW 展示模式
     *****************************************************/
    static final int SHOW_TXT = 1; // 1:只显示文字词
    /**
     * With SHOW_TXT = 1 above, HWInfo.needShowImg is true for 2 and 3 and needShowText for 1 and
     * 3, so 4 shows nothing; HWInfo.clear resets to 1.
     */
    static final int SHOW_IMG = 2; // 2:只显示图片词
    static final int SHOW_TXT_IMG = 3; // 3:图文都显示
    static final int SHOW_EMPTY = 4; // 4:都不展示
    /**
     * Same value as SHOW_EMPTY, so a comparison against one also matches the other.
     */
    static final int SHOW_EACH_PAGE = 4;

    /*****
     * 进度条时限相关
     ****/
    // 进度条最大时限
    public static final int DURATION_BEGIN = 1000;
    // 到达指定速度时进度
    public static final int PROGRESS_LEVEL_ONE = 80;
}
