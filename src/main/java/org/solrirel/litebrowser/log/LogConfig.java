/*
 * Holds log event codes as static ints assigned at run time; initCode sets them to consecutive
 * values after a base, and each stays 0 until it is called.
 */
package org.solrirel.litebrowser.log;

public class LogConfig {
    /**
     * 安全搜索按钮点击日志
     */
    public static int FUNC_OPEN_SAFE_BROWSER;
    /**
     * 打开网页
     */
    public static int FUNC_OPEN_WEB_PAGE;
    /**
     * Ad请求成功
     */
    public static int FUNC_AD_REQUEST_SUCCESS;
    /**
     * 从url中解析搜索引擎类型
     */
    public static int FUNC_PARSE_URL_FOR_SEARCH_KEY;
    /**
     * 从url中解析搜索引擎类型（旧）
     */
    public static int FUNC_PARSE_URL_FOR_SEARCH_KEY_OLD;
    /**
     * 从快捷方式启动浏览器
     */
    public static int FUNC_START_BROWSER_FROM_SHORT_CUT;

    public static void initCode(int code) {
        // With base 1000, FUNC_OPEN_SAFE_BROWSER becomes 1001 and
        // FUNC_START_BROWSER_FROM_SHORT_CUT 1006; the base itself is given to no code.
        FUNC_OPEN_SAFE_BROWSER = code + 1;
        FUNC_OPEN_WEB_PAGE = code + 2;
        FUNC_AD_REQUEST_SUCCESS = code + 3;
        FUNC_PARSE_URL_FOR_SEARCH_KEY = code + 4;
        FUNC_PARSE_URL_FOR_SEARCH_KEY_OLD = code + 5;
        FUNC_START_BROWSER_FROM_SHORT_CUT = code + 6;
    }
}
