/*
 * Source-retained annotation used only as a namespace for int result codes. SUCCESS is 0, and the
 * negative codes are client-side failures. AbstractNetParser treats SUCCESS and DEFAULT as
 * non-errors.
 */
package org.ellalor.account.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ellalor.account.core.contract.NotProguard;

@Retention(RetentionPolicy.SOURCE)
@NotProguard
public @interface NetCode {
    int ERR_EXCEED_LENGTH = 2;//长度超过限制
    /**
     * AbstractNetParser falls back to this when the response has no "error_code", and then
     * proceeds as on success.
     */
    int DEFAULT = -4112;//默认未知访问异常
    int NET_CONNECTION_ERROR = -4114;
    /**
     * AbstractNetParser throws this for an empty result or for text that is not valid JSON.
     */
    int NET_PARSE_ERROR = -4115;
    int NEED_TOAST = -4116;//toast提示
    int NET_UNKNOWN_ERROR = -4113;
     /**
     * 下载(资源)
     */
    int DOWNLOAD_FILE_SUCCESS = 200;
    /**
     * Like 200 above, these match the HTTP status codes with the same meaning.
     */
    int DOWNLOAD_FILE_BAD_RQUEST = 400;
    int DOWNLOAD_FILE_NOT_FOUND = 404;
    int DOWNLOAD_FILE_NOT_MODIFY = 604;
    int FILE_NOT_EXIST = 50003;//文件不存在等异常

    int DOWNLOAD_FILE_UNZIP_FAILED = 50002;//文件下载成功,但解压失败


    /**
     * 上传
     */
    int UPLOAD_FILE_REPEAT = 50001;
    int UPLOAD_MOUDLE_ERROR = 60101;
    int UPLOAD_UNKNOWN_ERROR = 60102;
    int UPLOAD_STORE_ERROR = 60103;
    int UPLOAD_FILE_TOO_LARGE = 60105;
    int UPLOAD_NEED_DOWNLOAD_FIRST = 60104;
    int UPLOAD_FILE_SIGN_ERROR = 60106;
    int UPLOAD_FILE_EXITS= 60107;
    int NO_CLIENT_ID = 60009;

    int ACCOUNT_REQUIRE_UNBIND = 40017;
    int ACCOUNT_REQUIRE_BIND_ANOTHER = 40019;
    int ACCOUNT_DATA_ERROR_NET = 40602;
    int ACCOUNT_DATA_ERROR_TOKEN = 40603;



    /**
     * The only code besides DEFAULT that AbstractNetParser lets through to subclass parsing.
     */
    int SUCCESS = 0;

    /**
     * 账号相关
     */
    int USER_EXIST = 40004;//用户已经存在
    int VERIFICATION_ERROR = 40005;
    int USER_IN_BLACKLIST = 40014;//用户被拉黑
    int USER_MISSING_AUTHORITY = 40012;//用户权限不足
}
