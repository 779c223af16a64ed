package org.welmero.net;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.List;

import org.bridevo.asset.P2Reader;
import org.bridevo.sharedpref.RegistrationUtil;
import org.lausanne.Lausanne;
import org.welmero.NeptuneConfig;
import org.welmero.extention.PlanetNeptune;
import org.galsatia.model.FundamentalRequest;
import org.galsatia.model.ZeusKeyInfo;

import proto.config.ServerConfig;

public abstract class BaseRequest extends FundamentalRequest {

    protected long lastUpdateTime;

    public BaseRequest(Context context, String opCode) {
        super(context, opCode);
    }

    /**
     * Only stamps lastUpdateTime in seconds; the bytes come from the caller's builder.finish.
     */
    public final void buildRequestBytes() {
        lastUpdateTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public List<String> getTags(Context context) {
        return RegistrationUtil.getTags(context);
    }

    @Override
    public String getToken(Context context) {
        return RegistrationUtil.getToken(context);
    }

    @Override
    public byte[] getSignatureHash() {
        return Lausanne.getInstance().getSignatureHash();
    }

    @Override
    public String getChannelId(Context context) {
        return RegistrationUtil.getChannelId(context);
    }

    @Override
    public String getClientId(Context context) {
        return RegistrationUtil.getClientId(context);
    }

    @Override
    public String getOldClientId() {
        NeptuneConfig config = PlanetNeptune.getInstance().config;
        return "";
    }

    @Override
    protected boolean isPad() {
        NeptuneConfig config = PlanetNeptune.getInstance().config;
        return false;
    }

    @Override
    public String getFakeIp() {
        NeptuneConfig config = PlanetNeptune.getInstance().config;
        return null;
    }

    /**
     * Loads neptune_plus.p2 on every call. It returns null when the asset can't be loaded, and
     * each caller then falls back to its own default.
     */
    protected final ServerConfig buildCompressedBody() {
        final ByteBuffer buffer = P2Reader.loadBuffer(getContext(), "neptune_plus.p2");
        if (buffer != null) {
            return ServerConfig.getRootAsServerConfig(buffer);
        }
        return null;
    }

    /**
     * The key comes from field 22 of the server table when that table loads, and from the built-in
     * key otherwise. Either way it is base64 text decoded to raw bytes for ZeusKeyInfo.
     */
    public final ZeusKeyInfo getKeyInfo() {
        String keyBody = null;
        final ServerConfig compressedBody = buildCompressedBody();
        if (compressedBody != null) {
            final int keyOffset = compressedBody.__offset(22);
            keyBody = keyOffset != 0 ? compressedBody.__string(keyOffset + compressedBody.bb_pos) : null;
        } else {
            // built-in RSA public key
            keyBody = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0LRlZ4Mu509DYALAmq8raPuaO3968hrw9ydHrl1OIRUmGN/5Wihe/1F0j/l83YnUQNlBXOdyFTw4aJS7pO7npZ7K6uBh8SMpQWH4ZrVatSKMk2KcuqqfHXwEcdxVwp42Clvr9cSml+QR/MJSoey1wbHoEFEvhZWD8TI3hoXlsgQIDAQAB";
        }
        byte[] keyBytes = Base64.decode(keyBody, Base64.NO_WRAP);
        return new ZeusKeyInfo((byte) 1, keyBytes);
    }
}
