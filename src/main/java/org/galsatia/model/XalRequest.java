/*
 * Sits between the POST framing and FundamentalRequest. It holds the context and module name,
 * fixes the body to application/octet-stream of unknown length, and declares the hooks subclasses
 * must supply, such as the XOR key, protocol version, IDs and tags. As the request's interceptor
 * it records the local interface name and connection type of the live connection, then hands off
 * to BaseZeusRequest's timing. Those two getters are only filled once the request is in flight.
 */
package org.galsatia.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;

import org.bridevo.io.BufferLoader;
import org.obvabex.common.net.NetworkInfoUtil;
import org.galsatia.device.DeviceInfoHelper;

import schema.key.KeyFile;

/**
 * Base class of request
 */
public abstract class XalRequest extends AbstractZeusPostRequest {
    private final String moduleName;
    private String networkInterfaceName;
    private int networkType;
    private Context context;

    public XalRequest(Context context, String moduleName) {
        this.context = context;
        this.moduleName = moduleName;
    }

    @Deprecated
    public XalRequest(Context context) {
        this.context = context;
        this.moduleName = "";
    }

    @Nullable
    static ZeusKeyInfo loadKeyInfo(Context context) {
        // Returns null when the key file can't be loaded, which encodeKeyInfo treats as no key.
        ByteBuffer buffer = BufferLoader.load(context, "z_p_f.p2");
        if (buffer != null) {
            KeyFile pri = KeyFile.getRootAsKeyFile(buffer);
            // read the version (field offset 6) and the key string (field offset 4) of the table
            int versionOffset = pri.__offset(6);
            int keyOffset = pri.__offset(4);
            // A missing version field becomes 0. The int read is narrowed to byte, keeping only
            // the low 8 bits, e.g. 258 becomes 2.
            return new ZeusKeyInfo((byte) (versionOffset != 0 ? pri.bb.getInt(versionOffset + pri.bb_pos) : 0),
                    Base64.decode(keyOffset != 0 ? pri.__string(keyOffset + pri.bb_pos) : null, Base64.NO_WRAP));
        }
        return null;
    }

    public final Context getContext() {
        return context;
    }

    public final String getNetworkInterfaceName() {
        return networkInterfaceName;
    }

    public final int getNetworkType() {
        return networkType;
    }

    public abstract byte getProtocolVersion();

    public abstract byte getXORKey();

    public abstract String getOldClientId();

    public abstract byte[] getSignatureHash();

    protected abstract boolean isPad();

    public abstract String getFakeIp();

    public abstract String getClientId(Context context);

    public abstract String getChannelId(Context context);

    public abstract String getToken(Context context);

    public abstract List<String> getTags(Context context);

    public String getInstallerSource() {
        if (TextUtils.isEmpty("")) {
            Context context = getContext();
            // The package manager can return null here when no installer is recorded.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        }
        return "";
    }

    /**
     * Subclasses return true to let encodeKeyInfo fall back to the bundled key file.
     */
    public boolean uploadPri() {
        return false;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        InetAddress remote = null;
        String interfaceName = null;
        byte connectionType = 0;

        // chain.connection() can be null in an application interceptor. Any failure here leaves a
        // null interface name and type 0 rather than aborting the call.
        try {
            remote = chain.connection().socket().getLocalAddress();
            interfaceName = DeviceInfoHelper.getInterfaceName(remote);
            connectionType = NetworkInfoUtil.getConnectionType(context, remote);
        } catch (Exception ignored) {
        }

        // Overwritten on every pass, so a retried call reflects the latest connection.
        networkInterfaceName = interfaceName;
        networkType = connectionType;
        return super.intercept(chain);
    }

    @Override
    public final long contentLength() {
        return -1;
    }

    @Override
    public final MediaType contentType() {
        return MediaType.get("application/octet-stream");
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    public abstract String getAppLang();

    public abstract String getAppVersionName();
}
