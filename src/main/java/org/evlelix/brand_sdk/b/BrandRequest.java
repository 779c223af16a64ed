/*
 * Builds the ad request from a BrandConfig taken from BrandCallbacks.callback at construction, and
 * forwards that config's tags, token, signature hash, channel id and client id to the
 * FundamentalRequest base. buildRequest encodes base and device info into the flat buffer.
 * getServerUrl picks the endpoint, and appendHeader writes a package checksum and the version code
 * to the sink.
 */
package org.evlelix.brand_sdk.b;

import android.content.Context;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;

import okio.BufferedSink;
import java.util.List;
import java.util.zip.CRC32;

import org.obvabex.common.utils.PackageInfoUtil;
import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.a.BrandConfig;
import org.evlelix.brand_sdk.e.RequestEncoder;
import org.evlelix.brand_sdk.f.BrandPrefs;
import org.galsatia.model.FundamentalRequest;

public final class BrandRequest extends FundamentalRequest {
	private Context context;

	public BrandConfig config;

	public BrandRequest(Context context) {
		super(context, null);
        this.context = context;
		// BrandCallbacks.callback must be set before construction; if it is null, this line throws
		// a NullPointerException.
		this.config = BrandCallbacks.callback.config;
	}

	@Override
	public final List<String> getTags(Context context) {
		// Each config getter returns null when no config was set.
		return this.config != null ? this.config.getTags() : null;
	}

	@Override
	public final String getToken(Context context) {
		return this.config != null ? this.config.getToken() : null;
	}

	@Override
	public final byte[] getSignatureHash() {
		return this.config != null ? this.config.getSignatureHash() : null;
	}

	@Override
	public final String getChannelId(Context context) {
		return this.config != null ? this.config.getChannelId() : null;
	}

	@Override
	protected final boolean isPad() {
		return this.config != null && false;
	}

    @Override
	public final String getClientId(Context context) {
		return this.config != null ? this.config.getClientId() : null;
	}

	@Override
	public final String getOldClientId() {
		return (this.config != null ? null : null);
	}

    @Override
	public final String getFakeIp() {
		if (this.config == null) {
			return null;
		}
		return null;
	}

	@Override
	public final boolean buildRequest(FlatBufferBuilder builder) {
		// createBaseInfo and createDeviceInfo come from the base class; the root table is finished
		// before the method returns true.
		int request = RequestEncoder.createRequest(builder, createBaseInfo(builder), createDeviceInfo(builder));
		builder.finish(request);
		return true;
	}

	@Override
	public final String getServerUrl() {
		String tempText = "https://api.brand-ads.example/v1/b/l";
		// The URL is resolved in layers. The built-in default comes first, and a non-empty
		// sw.request.url pref replaces it. The string stored under Shl4yO replaces both, and the
		// earlier result serves as its fallback.
		BrandPrefs inf = BrandPrefs.getInstance(this.context);
		String configurl = inf.get("sw.request.url");
		if (!TextUtils.isEmpty(configurl))
			tempText = configurl;
		return inf.store.getString(inf.context, "Shl4yO", tempText);
	}

	@Override
	public final byte getProtocolVersion() {
		return 5;
	}

	@Override
	public final byte getXORKey() {
		return 91;
	}

    @Override
    protected final void appendHeader(BufferedSink out) {
        try {
            // header: CRC32 of the package name, then the app's version code
            CRC32 crc32 = new CRC32();
            String packageName = this.getContext().getPackageName();
            crc32.update(packageName.getBytes());
            // getValue returns the unsigned 32-bit CRC in a long; the cast keeps the low 32 bits,
            // so a value above Integer.MAX_VALUE is written as a negative int with the same bytes.
            out.writeInt((int) crc32.getValue());
            out.writeInt(PackageInfoUtil.getSelfVersionCode(this.getContext()));
        } catch (IOException ignored) {
        }
    }
}
