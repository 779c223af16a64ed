package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import j.aa;
import j.p_2;
import j.u;
import j.v;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.obvabex.common.utils.ConvertUtil;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.utils.AccountSdkProp;
import org.ellalor.account.core.utils.Utils;

public class RequestBuilder {
    public final static String getRegisterUrl(Context context) {
        // The host is joined directly to the path, so it must end with "/", or the result reads
        // like "...hostuser/register".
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

    public static aa getBasicParams(Context context) {
        p_2.a_2 builder = new p_2.a_2();
        return Utils.assembleBasicParams(context, builder).a();
    }

    /**
     * "2" here is the same account type that createTokenLoginBody sends as auth_code.
     */
    public static aa createAuthCodeLoginBody(Context context, String authCode, String key) {
        // The same value goes out as "cr" and is stored as the client cer, which LoginParser
        // copies into the account's mRandom. Building another login body before the response
        // arrives replaces it.
        String random = Utils.RandomString(16);
        p_2.a_2 builder = new p_2.a_2()
                .a("account_type", "2")
                .a("auth_code", authCode)
                .a("key_need", key)
                .a("timestamp",
                        String.valueOf(System.currentTimeMillis()))
                .a("cr", random)
                .a("web", String.valueOf(AccountSDK.getAllowWebToken()));
        CerHelper.getInstance().putClientCer(random);
        Utils.assembleBasicParams(context, builder);
        return builder.a();

    }

    public static aa createAccessTokenLoginBody(Context context, String accessToken,
                                                String key) {
        String random = Utils.RandomString(16);
        p_2.a_2 builder = new p_2.a_2()
                .a("account_type", "3")
                .a("access_token", accessToken == null ? "" : accessToken)
                .a("key_need", key)
                .a("timestamp",
                        String.valueOf(System.currentTimeMillis()))
                .a("cr", random)
                .a("web", String.valueOf(AccountSDK.getAllowWebToken()));
        CerHelper.getInstance().putClientCer(random);
        Utils.assembleBasicParams(context, builder);
        return builder.a();

    }

    public static aa createAccountBindBody(Context context,
                                           int accountType, String token, String key, String accountId, String applicationId,
                                           String id, String countryCode, String phoneNumber, String email) {
        String random = Utils.RandomString(16);
        p_2.a_2 builder = new p_2.a_2()
                .a("account_type", String.valueOf(accountType))
                .a("access_token", token == null ? "" : token)
                .a("key_need", key)
                .a("timestamp",
                        String.valueOf(System.currentTimeMillis()))
                .a("cr", random)
                .a("web", String.valueOf(AccountSDK.getAllowWebToken()));
        CerHelper.getInstance().putClientCer(random);
        // Only non-null optional fields are sent; a null token is sent as an empty string.
        if (accountId != null) {
            builder.a("accountId", accountId);
        }

        if (applicationId != null) {
            builder.a("applicationId", applicationId);
        }

        if (id != null) {
            builder.a("id", id);
        }

        if (countryCode != null) {
            builder.a("countryCode", countryCode);
        }

        if (phoneNumber != null) {
            builder.a("phoneNumber", phoneNumber);
        }

        if (email != null) {
            builder.a("email", email);
        }

        Utils.assembleBasicParams(context, builder);
        return builder.a();

    }

    public static aa createPasswordLoginBody(Context context, String name,
                                             String password, String key) {
        String random = Utils.RandomString(16);
        p_2.a_2 builder = new p_2.a_2()
                .a("account_type", "1")
                .a("uname", name)
                .a("pwd", password)
                .a("timestamp", String.valueOf(System.currentTimeMillis()))
                .a("key_need", key)
                .a("cr", random);
        CerHelper.getInstance().putClientCer(random);
        // Basic params are added after the login fields, so they follow them in the encoded body.
        Utils.assembleBasicParams(context, builder);
        return builder.a();

    }

    public static aa createPictureUploadBody(Context context,
                                             String type, File file) throws Exception {
        v.a_2 builder = new v.a_2();
        builder.a(v.e);

        aa fileBody = aa.create(
                u.a("multipart/form-data"), file);

        v.b_2 part = v.b_2.a(
                "pic", file.getName(), fileBody);

        // An empty MD5 throws before any upload params are stored.
        String md5 = ConvertUtil.getFileMD5(file);
        if(TextUtils.isEmpty(md5)) {
            throw new Exception("Get the md5 of file:" +file.getPath() + " failed");
        }
        builder.a("file_sign",
                md5)
                .a("pic_type", type);

        Utils.assembleBasicParams(context, builder);
        builder.a(part);

        // Form-encoded copy of the upload params, kept under the upload URL to sign the upload cookie
        p_2.a_2 monitorBuilder = new p_2.a_2();
        // These fields must stay in step with the multipart fields above, since this copy stands
        // in for them when signing.
        monitorBuilder.a("file_sign", md5)
            .a("pic_type", type);
        Utils.assembleBasicParams(context, monitorBuilder);
        p_2 requestBody = monitorBuilder.a();
        k.c_2 buffer = new k.c_2();
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        u contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.a(charset);
        }
        // Stored under the same string the upload header strategy looks up with
        // request.a.toString(); a later upload to this URL overwrites an unused entry.
        CerHelper.getInstance().putUploadParams(getPicUrl(context),buffer.a(charset));
        return builder.a();
    }

    public static aa createTokenLoginBody(Context context,
                                          int accountType, String token) {
        p_2.a_2 builder = new p_2.a_2()
                .a("account_type", String.valueOf(accountType))
                .a("timestamp", String.valueOf(System.currentTimeMillis()));

        // Type 2 sends the token as auth_code; every other type sends it as access_token.
        switch (accountType) {
            case 2:
                builder.a("auth_code", token);
                break;
            default:
                builder.a("access_token", token);
                break;

        }

        Utils.assembleBasicParams(context, builder);
        return builder.a();
    }

    public static aa createAccountTypeBody(Context context,
                                           int accountType) {
        p_2.a_2 builder = new p_2.a_2()
                .a("account_type", String.valueOf(accountType))
                .a("timestamp", String.valueOf(System.currentTimeMillis()));

        Utils.assembleBasicParams(context, builder);
        return builder.a();
    }

    public static aa createParamsBody(Context context, Map<String, String> params) {
        p_2.a_2 builder = new p_2.a_2();
        // Caller params go first and basic params are appended; a null map throws.
        for (Map.Entry entry : params.entrySet()) {
            builder.a((String) entry.getKey(), (String) entry.getValue());
        }
        Utils.assembleBasicParams(context, builder);
        return builder.a();
    }

}
