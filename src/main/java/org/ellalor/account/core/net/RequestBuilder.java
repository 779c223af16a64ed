/*
 * Builds endpoint URLs and form bodies for the account server's user API. Each URL is the
 * configured user host with a fixed path appended, so the host value must end with a slash. Login
 * and bind bodies draw a fresh 16-character random value, send it as cr and also store it in
 * CerHelper, where LoginParser later reads it. Every body ends with the common parameters from
 * Utils.assembleBasicParams, and the picture upload body also leaves a form-encoded copy of its
 * fields in CerHelper for UploadHeaderStrategy.
 */
package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.obvabex.common.utils.ConvertUtil;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.utils.AccountSdkProp;
import org.ellalor.account.core.utils.Utils;

public class RequestBuilder {
    public final static String getRegisterUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/register";
    }

    public final static String getLoginUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/login";
    }

    public final static String getPicUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/pic";
    }

    public final static String getUpdateInfoUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/updateinfo";
    }

    public final static String getInfoUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/getinfo";
    }

    public final static String getBindUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/bind";
    }

    public final static String getUnbindUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/unbind";
    }

    public final static String getLogoutUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/logout";
    }

    public final static String getRetrieveCookieUrl(Context context) {
        return AccountSdkProp.getInstance(context).getUserServerHost() + "user/retrive_cookie";
    }

    /**
     * Carries only the common parameters, for calls that need no fields of their own.
     */
    public static RequestBody getBasicParams(Context context) {
        FormBody.Builder builder = new FormBody.Builder();
        return Utils.assembleBasicParams(context, builder).build();
    }

    /**
     * Sent as account_type 2 with the code under auth_code; the web field carries
     * AccountSDK.getAllowWebToken() as text, read when the body is built.
     */
    public static RequestBody createAuthCodeLoginBody(Context context, String authCode, String key) {
        String random = Utils.RandomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", "2")
                .add("auth_code", authCode)
                .add("key_need", key)
                .add("timestamp",
                        String.valueOf(System.currentTimeMillis()))
                .add("cr", random)
                .add("web", String.valueOf(AccountSDK.getAllowWebToken()));
        // Replaces the value stored by any earlier body, so if a second login body is built before
        // the first reply is parsed, LoginParser attaches the second body's value.
        CerHelper.getInstance().putClientCer(random);
        // Common parameters are added after the call-specific fields, so they come last in the
        // encoded body.
        Utils.assembleBasicParams(context, builder);
        return builder.build();

    }

    /**
     * Sent as account_type 3; a null token is sent as an empty access_token string.
     */
    public static RequestBody createAccessTokenLoginBody(Context context, String accessToken,
                                                String key) {
        String random = Utils.RandomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", "3")
                .add("access_token", accessToken == null ? "" : accessToken)
                .add("key_need", key)
                .add("timestamp",
                        String.valueOf(System.currentTimeMillis()))
                .add("cr", random)
                .add("web", String.valueOf(AccountSDK.getAllowWebToken()));
        CerHelper.getInstance().putClientCer(random);
        Utils.assembleBasicParams(context, builder);
        return builder.build();

    }

    /**
     * Each optional field is added only when non-null, so a null argument leaves the field out
     * entirely while an empty string sends it empty.
     */
    public static RequestBody createAccountBindBody(Context context,
                                           int accountType, String token, String key, String accountId, String applicationId,
                                           String id, String countryCode, String phoneNumber, String email) {
        String random = Utils.RandomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("access_token", token == null ? "" : token)
                .add("key_need", key)
                .add("timestamp",
                        String.valueOf(System.currentTimeMillis()))
                .add("cr", random)
                .add("web", String.valueOf(AccountSDK.getAllowWebToken()));
        CerHelper.getInstance().putClientCer(random);
        if (accountId != null) {
            builder.add("accountId", accountId);
        }

        if (applicationId != null) {
            builder.add("applicationId", applicationId);
        }

        if (id != null) {
            builder.add("id", id);
        }

        if (countryCode != null) {
            builder.add("countryCode", countryCode);
        }

        if (phoneNumber != null) {
            builder.add("phoneNumber", phoneNumber);
        }

        if (email != null) {
            builder.add("email", email);
        }

        Utils.assembleBasicParams(context, builder);
        return builder.build();

    }

    /**
     * Sent as account_type 1 and, unlike the other login bodies, carries no web field.
     */
    public static RequestBody createPasswordLoginBody(Context context, String name,
                                             String password, String key) {
        String random = Utils.RandomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", "1")
                .add("uname", name)
                .add("pwd", password)
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("key_need", key)
                .add("cr", random);
        CerHelper.getInstance().putClientCer(random);
        Utils.assembleBasicParams(context, builder);
        return builder.build();

    }

    /**
     * Builds a multipart body with file_sign, pic_type, the common parameters and finally the file
     * part named pic, and stores a form copy of the non-file fields in CerHelper before returning.
     */
    public static RequestBody createPictureUploadBody(Context context,
                                             String type, File file) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "pic", file.getName(), fileBody);

        String md5 = ConvertUtil.getFileMD5(file);
        // A null or empty digest aborts with an Exception naming the file path, before anything is
        // stored in CerHelper.
        if(TextUtils.isEmpty(md5)) {
            throw new Exception("Get the md5 of file:" +file.getPath() + " failed");
        }
        builder.addFormDataPart("file_sign",
                md5)
                .addFormDataPart("pic_type", type);

        Utils.assembleBasicParams(context, builder);
        builder.addPart(part);

        // Form-encoded copy of the upload params, kept under the upload URL to sign the upload cookie
        FormBody.Builder monitorBuilder = new FormBody.Builder();
        // Same fields in the same order as the multipart body, minus the file, so the text used to
        // compose the cookie matches the uploaded form fields.
        monitorBuilder.add("file_sign", md5)
            .add("pic_type", type);
        Utils.assembleBasicParams(context, monitorBuilder);
        FormBody requestBody = monitorBuilder.build();
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // Stored under the same string the upload header strategy looks up with
        // request.url().toString(); a later upload to this URL overwrites an unused entry.
        CerHelper.getInstance().putUploadParams(getPicUrl(context),buffer.readString(charset));
        // The copy is already stored when the body is returned, so the upload must be sent to
        // getPicUrl for UploadHeaderStrategy to find it.
        return builder.build();
    }

    /**
     * Token login without the random value or key; a GOOGLE account type sends the token as
     * auth_code, every other type as access_token.
     */
    public static RequestBody createTokenLoginBody(Context context,
                                          int accountType, String token) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("timestamp", String.valueOf(System.currentTimeMillis()));

        switch (accountType) {
            case Constant.LoginType.GOOGLE:
                builder.add("auth_code", token);
                break;
            default:
                builder.add("access_token", token);
                break;

        }

        Utils.assembleBasicParams(context, builder);
        return builder.build();
    }

    public static RequestBody createAccountTypeBody(Context context,
                                           int accountType) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("timestamp", String.valueOf(System.currentTimeMillis()));

        Utils.assembleBasicParams(context, builder);
        return builder.build();
    }

    /**
     * Entries are added in the map's iteration order, before the common parameters; a null map
     * throws NullPointerException at entrySet.
     */
    public static RequestBody createParamsBody(Context context, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry entry : params.entrySet()) {
            builder.add((String) entry.getKey(), (String) entry.getValue());
        }
        Utils.assembleBasicParams(context, builder);
        return builder.build();
    }

}
