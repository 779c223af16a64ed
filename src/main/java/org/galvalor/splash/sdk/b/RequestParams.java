package org.galvalor.splash.sdk.b;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import org.galsatia.model.FundamentalRequest;
import org.galvalor.splash.sdk.e.SplashConfig;

/**
 * The splash-window request: the app's base and device info in one FlatBuffers table, sent like
 * the brand request (protocol 5, XOR 91) to the host of splash_window.prop.
 */
public final class RequestParams extends FundamentalRequest {

    public RequestParams(Context context) {
        super(context, null);
    }

    @Override
    public boolean buildRequest(FlatBufferBuilder builder) {
        int baseInfo = createBaseInfo(builder);
        int deviceInfo = createDeviceInfo(builder);
        builder.startTable(2);
        builder.addOffset(1, deviceInfo, 0);
        builder.addOffset(0, baseInfo, 0);
        builder.finish(builder.endTable());
        return true;
    }

    @Override
    public String getServerUrl() {
        return SplashConfig.getInstance(getContext()).get("sw.window.request.url");
    }

    @Override
    public byte getProtocolVersion() {
        return 5;
    }

    @Override
    public byte getXORKey() {
        return 91;
    }

    @Override
    public String getOldClientId() {
        return null;
    }

    @Override
    public byte[] getSignatureHash() {
        return null;
    }

    @Override
    protected boolean isPad() {
        return false;
    }

    @Override
    public String getFakeIp() {
        return null;
    }

    @Override
    public String getClientId(Context context) {
        return null;
    }

    @Override
    public String getChannelId(Context context) {
        return null;
    }

    @Override
    public String getToken(Context context) {
        return null;
    }

    @Override
    public List<String> getTags(Context context) {
        return null;
    }
}
