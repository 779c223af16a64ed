package org.welmero.extention;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import java.util.concurrent.Callable;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.galsatia.NetworkClient;
import org.galsatia.ZeusResponse;
import org.lausanne.Lausanne;
import org.obvabex.common.utils.IdentityUtils;
import org.welmero.NeptuneApp;
import org.welmero.NeptuneConfig;
import org.welmero.activation.ActivationReporter;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.UpdateResult;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;
import org.welmero.net.PackageUpdateRequest;
import org.welmero.net.UpdateResponseParser;
import org.welmero.receiver.InstallReferrerListener;
import org.welmero.receiver.NeptuneEventReceiver;

/**
 * Neptune, the cloud config client: activation of the install (client id and token), then update
 * requests every "up_intv" seconds that fetch data files. The app's start calls init once; it
 * asks the Play install referrer service where that is available.
 */
public final class PlanetNeptune {

    /** Result of one activation: 0 accepted, -3 refused, -4 no server to ask, else the call's error. */
    public static final class Result {
        public final int code;
        public final ActivationBean bean;

        Result(int code, ActivationBean bean) {
            this.code = code;
            this.bean = bean;
        }
    }

    private static PlanetNeptune instance;
    private static Context context;

    public final NeptuneConfig config;
    public final NeptuneApp app;

    private PlanetNeptune(Context context, NeptuneConfig config) {
        this.config = config;
        this.app = new NeptuneApp(context, config.appId);
    }

    public static synchronized void init(Context ctx, NeptuneConfig config) {
        context = ctx.getApplicationContext();
        Lausanne.init(context);
        instance = new PlanetNeptune(context, config);
        if (InstallReferrerListener.isInstallReferrerAvailable(context)) {
            InstallReferrerListener listener = new InstallReferrerListener();
            listener.installReferrerClient = new g.a.a_2(context);
            listener.installReferrerClient.a(listener);
        }
    }

    public static PlanetNeptune getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /** The home screen came up: activate once ("home"), then update when the interval has passed. */
    public static void onActivityStart() {
        final PlanetNeptune neptune = instance;
        if (neptune == null) {
            return;
        }
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                if (!RegistrationUtil.registered(context)) {
                    neptune.activate(new DeviceReportRequest(context, neptune.config.appId, null),
                            new ActivationResponseParser(context, neptune.config.appId), false);
                }
                if (RegistrationUtil.registered(context) && neptune.isUpdateDue()) {
                    neptune.update();
                }
                return null;
            }
        });
    }

    /**
     * Sends the activation report and, when the server accepts it, stores the client id and token
     * it gave and tells the ActivationReporter listeners. A request with no server is not sent.
     */
    public Result activate(DeviceReportRequest request, ActivationResponseParser parser,
            boolean retry) {
        if (TextUtils.isEmpty(request.getServerUrl())) {
            return new Result(-4, null);
        }
        ZeusResponse<ActivationBean> response = new NetworkClient<ActivationBean>(context, request,
                parser, retry).execute();
        if (response.errorCode != 0) {
            return new Result(response.errorCode, null);
        }
        ActivationBean bean = response.data;
        if (bean == null) {
            return new Result(-3, null);
        }
        if (!TextUtils.isEmpty(bean.clientId)) {
            RegistrationUtil.setClientId(context, bean.clientId);
            // and where the modules read it
            IdentityUtils.setClientId(context, bean.clientId);
        }
        if (!TextUtils.isEmpty(bean.token)) {
            RegistrationUtil.setToken(context, bean.token);
        }
        try {
            ActivationReporter.report(bean);
        } catch (RuntimeException ignored) {
            // a listener's failure does not undo the activation
        }
        NeptuneEventReceiver.activated(context, bean);
        return new Result(0, bean);
    }

    /** Runs an update request; the parser stores what it returns. Null when it failed. */
    public UpdateResult update() {
        ZeusResponse<UpdateResult> response = new NetworkClient<UpdateResult>(context,
                new PackageUpdateRequest(context), new UpdateResponseParser(context, config.appId))
                .execute();
        boolean ok = response.errorCode == 0 && response.data != null;
        SharedPref.setBoolean(context, "neptune", "up_fail", !ok);
        if (ok) {
            SharedPref.setLong(context, "neptune", "up_last", System.currentTimeMillis());
        }
        return ok ? response.data : null;
    }

    boolean isUpdateDue() {
        long last = SharedPref.getLong(context, "neptune", "up_last", 0);
        long interval = SharedPref.getInt(context, "neptune", "up_intv", 3600) * 1000L;
        long now = System.currentTimeMillis();
        return now < last || now - last >= interval;
    }

    /**
     * Keeps a property of the install. A referrer is reported again through activation with the
     * reason "referrer", for the given app id or the host's.
     */
    public void setProperty(final String key, final String value, String appId) {
        SharedPref.setString(context, "neptune", "p_" + key, value);
        if ("referrer".equals(key)) {
            final String id = appId != null ? appId : config.appId;
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() {
                    return activate(new DeviceReportRequest(context, id, value),
                            new ActivationResponseParser(context, id), false);
                }
            });
        }
    }
}
