package org.ellalor.account.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.ellalor.account.core.contract.ContextProxy;
import org.ellalor.account.core.contract.IConfiguration;
import org.ellalor.account.core.contract.ILoginCallback;
import org.ellalor.account.core.contract.LoginHandler;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.core.utils.AccountSdkProp;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.server.AccountServer;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the account SDK as the app will, in a fresh process, against the account server
 * replacement on 127.0.0.1.
 */
public class AccountTestSupport {
    public static final String EMAIL = "tester@example.com";
    public static final String PASSWORD = "secret";

    public final Context context = RuntimeEnvironment.getApplication();
    public AccountServer server;

    /** A new process: no builder, no session, no cached login state. */
    public AccountSDK.Builder freshSdk() {
        AccountSDK.mBuilder = null;
        DbProvider.initialized = null;
        CerHelper.getInstance().clear();
        return AccountSDK.newBuilder(context).initConfiguration(new IConfiguration() {
            @Override
            public int[] allowLoginType() {
                return new int[]{1, 2, 3};
            }

            @Override
            public String getAppId() {
                return "booster";
            }

            @Override
            public int getClientType() {
                return 1;
            }

            @Override
            public String getNewClientId() {
                return "client-1";
            }
        });
    }

    /** Starts the server and points account_global.prop (a newer copy in the files dir) at it. */
    public void startServer() throws Exception {
        server = new AccountServer(0, new File("stubs/server/org/ellalor/account/server/users.txt"));
        pointHostAt(server.host());
    }

    public void pointHostAt(String host) throws IOException {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), AccountSdkProp.PROP_FILE))) {
            writer.write("user_host1=" + host + "\nuser_host2=" + host + "\n");
        }
    }

    /** Builds the SDK; the account props are read afresh, as in a new process. */
    public void build(AccountSDK.Builder builder) throws Exception {
        builder.build();
        AccountSdkProp.reload(context);
    }

    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Runs a login handler, as the login screen does, until it succeeds or fails. */
    public Login logIn(LoginHandler handler) throws InterruptedException {
        Login login = new Login();
        handler.login(login);
        waitFor(login::done);
        return login;
    }

    public ContextProxy screen() {
        return new ContextProxy() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isFinishing() {
                return false;
            }
        };
    }

    public static class Login implements ILoginCallback {
        public Account account;
        public int errorCode;
        public String error;

        public boolean done() {
            return account != null || error != null;
        }

        @Override
        public void onPrePrepare(int loginType) {
        }

        @Override
        public void onPrepareFinish() {
        }

        @Override
        public void onPreLogin(int loginType) {
        }

        @Override
        public void onLoginSuccess(Account account) {
            this.account = account;
        }

        @Override
        public void onLoginFailed(int errorCode, String message) {
            this.errorCode = errorCode;
            error = String.valueOf(message);
        }
    }

    public static class Result<T> implements INetCallback<T> {
        public T data;
        public int errorCode;
        public String error;
        public boolean started;
        public boolean finished;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            error = String.valueOf(errorMessage);
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }
}
