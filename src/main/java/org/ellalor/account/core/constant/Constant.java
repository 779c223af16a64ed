/*
 * Holds constants shared across the account module: broadcast action strings, client type codes,
 * server endpoint paths, account and session statuses, login types, gender codes, database name
 * and version, intent extra keys, edit types, picture upload types and statistic keys. The nested
 * interfaces and annotation types serve only as namespaces, and their fields are implicitly public
 * static final.
 */
package org.ellalor.account.core.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ellalor.account.core.contract.NotProguard;

public class Constant {
    @NotProguard
    public static final int ACCOUNT_VERSION = 2;

    @NotProguard
    public static final String ACTION_LOGIN = "org.ellalor.account.action.LOGIN";
    /**
     * localLogout posts this action through EllalorAccountReceiver.postAccountAction after
     * clearing local state.
     */
    @NotProguard
    public static final String ACTION_LOGOUT = "org.ellalor.account.action.LOGOUT";
    @NotProguard
    public static final String ACTION_REGISTER = "org.ellalor.account.action.REGISTER";
    @NotProguard
    public static final String ACTION_UPDATE_INFO = "org.ellalor.account.action.UPDATE_INFO";

    @NotProguard
    public interface ClientType {
        int WEB = 0;
        int ANDROID = 1;

        int ANDROID_PAD = 2;
        int IPHONE = 3;
        int IPAD = 4;
        int MAC = 5;
        int PC = 6;
        int WIN_PHONE = 7;
        int WIN_PAD = 8;
        int WAP = 9;
    }

    @NotProguard
    public interface UserSystem {
        @NotProguard
        String NEED_NO_KEY = "0";
        @NotProguard
        String NEED_KEY = "1";

        /**
         * These endpoints are relative paths without a leading slash.
         */
        String UPLOAD_USER_PIC = "user/pic";
        String RETRIEVE_WEB_TOKEN_URL = "user/retrive_cookie";
        String LOGIN_URL = "user/login";

        String UPDATE_INFO = "user/updateinfo";
        String LOGOUT_URL = "user/logout";
        String BIND_URL = "user/bind";
        String UN_BIND_URL = "user/unbind";
        String REGISTRATION_URL = "user/register";
        String GET_USER_DETAIL_INFO = "user/getinfo";
    }

    /**
     * Fields of an annotation type are implicitly public static final. ENABLED = 4 is also
     * hard-coded as "ac_status=4" in EllalorAccountManager's queries, so those must change together.
     */
    public @interface AccountStatus {
        int DISABLED = 0;
        int ENABLED = 4;
    }

    /**
     * Here ENABLED is 1 and DISABLED is 2, unlike AccountStatus, so these values are not
     * interchangeable with the ac_status codes.
     */
    public @interface SessionStatus {
        int DISABLED = 2;
        int ENABLED = 1;
    }

    /**
     * With SOURCE retention the annotation itself is dropped at compile time, but its int fields
     * remain ordinary constants. parseAccount uses them as switch case labels, which only compile
     * while the values used there stay distinct.
     */
    @Retention(RetentionPolicy.SOURCE)
    @NotProguard
    public @interface LoginType {
        int UNKNOWN = -1;
        int OFFICIAL = 1;
        int GOOGLE = 2;
        int FACEBOOK = 3;
        int TWITTER = 4;
        int ACCOUNTKIT = -4899;
        int ACCOUNTKIT_EMAIL = 5;
        int ACCOUNTKIT_PHONE = 6;
        int SSO = -7;

        int ALL = -4900;
    }

    @NotProguard
    public @interface Gender {
        int UNKNOWN = 0;
        int MALE = 1;
        int FEMALE = 2;
    }

    public @interface DB {
        String NAME = "ellalor_account_db";
        int VERSION = 4;
    }

    @NotProguard
    public interface IntentKey {
        String TITLE = "title";
        String REGION = "region";
        String ADDRESS = "address";
        String EDUCATION = "education";
        String HOBBIES = "hobbies";
        String CONTENT = "content";
        String EDIT_TYPE = "edit_type";
        String LIMIT_NUM = "limit_num";
        String CROP_SHAPE = "crop_shape";
        String PROFILE_SCOPES = "profile_scopes";
        String JUMP_CONFIG_DATA = "jump_config_data";
        String LOGIN_SUCCESS_TO_ACTIVITY = "login_to_aty";
        String THEME_ID = "theme_id";
    }

    @NotProguard
    public interface EditType {
        int NAME = 16;
        int WHATSUP = 17;
        int USERID = 18;
        int HOBBRIES = 19;
        int OCCUPATION = 20;
        int EDUCATION = 21;
        int ADDRESS = 22;
    }

    @NotProguard
    public interface UploadPicType {
        String AVATAR = "hpic";
        String BACKGROUND = "bpic";
    }

    @NotProguard
    public interface StatisticKey {
        String PAGE_LOGIN = "sta_key_p_login";
        String PAGE_LOG = "sta_key_p_log";
    }
}
