/*
 * Builds and runs the account network requests for the login handlers. Each method takes a fresh
 * assembler from NetClientFactory for the stored Context and sets a URL from RequestBuilder,
 * request method 17, a body, the caller's callback and a parser. It then adds HeaderStrategy and
 * executes, and results arrive only through the INetCallback. The login methods add
 * CerResponseStrategy unless a chosen string equals "0", and three of them reject an empty
 * loginName before any request is made.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.net.CerResponseStrategy;
import org.ellalor.account.core.net.CerWebResponseStrategy;
import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.core.net.LoginParser;
import org.ellalor.account.core.net.WebTokenParser;
import org.ellalor.account.net.DefaultNetParser;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.impl.INetAssembler;
import org.ellalor.account.net.impl.INetCallback;

/**
 * 调登录接口
 */
public class LoginRequester {
    /**
     * The only state this class holds; it is passed to the factory, RequestBuilder, parsers and
     * strategies for every request.
     */
    Context context;

    public LoginRequester(Context context) {
        this.context = context;
    }

    public void loginByPassword(String loginName, String password, INetCallback<Account> callback) {
        // An empty or null loginName fails synchronously with NET_UNKNOWN_ERROR and sends nothing;
        // with a null callback the call does nothing at all.
        if (TextUtils.isEmpty(loginName)) {
            if (callback != null) {
                callback.onFailure(NetCode.NET_UNKNOWN_ERROR, "input params are invalid");
            }
        } else {
            if (TextUtils.isEmpty(password)) {
                // A null password becomes an empty string, so the body builder and the "0" check
                // below never see null.
                password = "";
            }
            // Certificate handling is skipped only for the exact password "0"; for example, "" and
            // "1" both give true.
            boolean useEncviceCert = !"0".equals(password);
            INetAssembler assembler = NetClientFactory.provideClient(context).newAssembler();
            // Posts to the register URL with an auth-code body, parsed by LoginParser with mode 2.
            assembler.url(org.ellalor.account.core.net.RequestBuilder.getRegisterUrl(context))
                    .method(17)
                    .requestBody(org.ellalor.account.core.net.RequestBuilder.createAuthCodeLoginBody(context, loginName, password))
                    .callback(callback)
                    .parser(new LoginParser(context, 2))
                    .addNetStrategy(new HeaderStrategy(context));
            if (useEncviceCert) {
                assembler.addNetStrategy(new CerResponseStrategy(context));
            }
            assembler.build().execute();
        }
    }

    public void loginByVerifyCode(String loginName, String authCode, INetCallback<Account> callback) {
        if (TextUtils.isEmpty(loginName)) {
            if (callback != null) {
                callback.onFailure(NetCode.NET_UNKNOWN_ERROR, "input params are invalid");
            }
        } else {
            if (TextUtils.isEmpty(authCode)) {
                // Unlike loginByType, an empty authCode becomes "", which still enables
                // CerResponseStrategy.
                authCode = "";
            }
            boolean useEncviceCert = !"0".equals(authCode);
            INetAssembler assembler = NetClientFactory.provideClient(context).newAssembler();
            assembler.url(org.ellalor.account.core.net.RequestBuilder.getRegisterUrl(context))
                    .method(17)
                    .requestBody(org.ellalor.account.core.net.RequestBuilder.createAccessTokenLoginBody(context, loginName, authCode))
                    .callback(callback)
                    .parser(new LoginParser(context, 3))
                    .addNetStrategy(new HeaderStrategy(context));
            if (useEncviceCert) {
                assembler.addNetStrategy(new CerResponseStrategy(context));
            }
            assembler.build().execute();
        }
    }

    public void loginByType(int type, String loginName, String authCode, String extraInfo, String extraData,
                            String headImg, String nickName, String sex, String compress, INetCallback<Account> callback) {
        if (TextUtils.isEmpty(loginName)) {
            if (callback != null) {
                callback.onFailure(NetCode.NET_UNKNOWN_ERROR, "input params are invalid");
            }
        } else {
            if (TextUtils.isEmpty(authCode)) {
                // An empty authCode defaults to "1", so the cert strategy stays on; only an
                // explicit "0" turns it off.
                authCode = "1";
            }
            boolean useEncviceCert = !"0".equals(authCode);
            INetAssembler assembler = NetClientFactory.provideClient(context).newAssembler();
            // The caller's type selects both the bind body and the LoginParser mode, and the eight
            // optional fields go into the body as given, nulls included.
            assembler.url(org.ellalor.account.core.net.RequestBuilder.getRegisterUrl(context))
                    .method(17)
                    .requestBody(org.ellalor.account.core.net.RequestBuilder.createAccountBindBody(context, type,
                            loginName, authCode, extraInfo, extraData, headImg, nickName, sex, compress))
                    .callback(callback)
                    .parser(new LoginParser(context, type))
                    .addNetStrategy(new HeaderStrategy(context));
            if (useEncviceCert) {
                assembler.addNetStrategy(new CerResponseStrategy(context));
            }
            assembler.build().execute();
        }
    }

    public void loginWithSocialId(String id, String authCode, String thirdType, INetCallback<Account> callback) {
        // Here the certificate switch depends on thirdType, not authCode, and no input is checked,
        // so an empty id still sends a request.
        boolean useEncviceCert = !"0".equals(thirdType);
        INetAssembler assembler = NetClientFactory.provideClient(context).newAssembler();
        // The only method that uses the login URL; the three login methods above post to the
        // register URL.
        assembler.url(org.ellalor.account.core.net.RequestBuilder.getLoginUrl(context))
                .method(17)
                .requestBody(org.ellalor.account.core.net.RequestBuilder.createPasswordLoginBody(context, id, authCode, thirdType))
                .callback(callback)
                .parser(new LoginParser(context, 1))
                .addNetStrategy(new HeaderStrategy(context));
        if (useEncviceCert) {
            assembler.addNetStrategy(new CerResponseStrategy(context));
        }
        assembler.build().execute();
    }

    public void fetchWebToken(INetCallback<Account> callback) {
        INetAssembler assembler = NetClientFactory.provideClient(context).newAssembler();
        // Uses CerWebResponseStrategy instead of CerResponseStrategy and parses with
        // WebTokenParser, while the callback is typed for Account.
        assembler.url(org.ellalor.account.core.net.RequestBuilder.getRetrieveCookieUrl(context))
                .method(17)
                .requestBody(org.ellalor.account.core.net.RequestBuilder.getBasicParams(context))
                .callback(callback)
                .parser(new WebTokenParser(context))
                .addNetStrategy(new HeaderStrategy(context))
                .addNetStrategy(new CerWebResponseStrategy(context));
        assembler.build().execute();
    }

    public void refreshAccount(Account account, INetCallback<String> callback) {
        INetAssembler assembler = NetClientFactory.provideClient(context).newAssembler();
        // Posts the basic params to the logout URL with a HeaderStrategy built from the given
        // account, and the callback receives a String from DefaultNetParser.
        assembler.url(org.ellalor.account.core.net.RequestBuilder.getLogoutUrl(context))
                .method(17)
                .requestBody(org.ellalor.account.core.net.RequestBuilder.getBasicParams(context))
                .callback(callback)
                .parser(new DefaultNetParser(context))
                .addNetStrategy(new HeaderStrategy(context, account));
        assembler.build().execute();
    }
}
