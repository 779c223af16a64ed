/*
 * Supplies the values a URL-check request needs for its base class. buildRequest serializes base
 * info plus the inherited mCheckUrl into a FlatBuffers table, so that string has to be set before
 * it runs. The other overrides return identity values from SafeBrowserInitConfig, the server
 * address from BrowserCommonProp, and fixed answers for the rest.
 */
package org.solrirel.litebrowser.safetyurl;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;
import com.superman.urlcheck.BaseUrlCheckRequest;
import com.superman.urlcheck.codec.UrlCheckRequestTable;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.init.SafeBrowserInitConfig;
import org.solrirel.litebrowser.adblock.BrowserCommonProp;

public class BrowserUrlCheckRequest extends BaseUrlCheckRequest {

    public BrowserUrlCheckRequest(Context context) {
        super(context, "Super_Browser_url_check");
    }

    @Override
    public boolean buildRequest(FlatBufferBuilder request) {
        // FlatBuffers needs child objects written into the builder before the table that points to
        // them, so base info and the string come first; finish then makes the request table the
        // buffer's root.
        int baseInfo = createBaseInfo(request);

        int clientRequest = request.createString(mCheckUrl);
        request.finish(UrlCheckRequestTable.createUrlCheckRequest(request, baseInfo, clientRequest));
        return true;
    }

    @Override
    public List<String> getTags(Context context) {
        List<String> tags = new ArrayList<>();
        // One tag names the distribution channel: APK when CHANNEL_APK is set, GP otherwise.
        tags.add(SafeBrowserInitConfig.CHANNEL_APK ? "APK" : "GP");
        return tags;
    }

    @Override
    public String getToken(Context context) {
        return SafeBrowserInitConfig.TOKEN;
    }

    @Override
    public String getOldClientId() {
        return null;
    }

    @Override
    public String getClientId(Context context) {
        return SafeBrowserInitConfig.CLIENT_ID;
    }

    @Override
    public String getChannelId(Context context) {
        return SafeBrowserInitConfig.CHANNEL_ID;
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
    public byte[] getSignatureHash() {
        return SafeBrowserInitConfig.SIGNATUREHASH;
    }

    @Override
    public byte getXORKey() {
        return 0x48;
    }

    @Override
    public String getServerUrl() {
        return BrowserCommonProp.getInstance(getContext()).getWebsiteCheckUrl();
    }


    /**
     * Exposes createBaseInfo so other code can write the same base info into its own builder.
     */
    public int getBaseInfo(FlatBufferBuilder request) {
        return createBaseInfo(request);
    }

    @Override
    public byte getProtocolVersion() {
        return super.getProtocolVersion();
    }

    @Override
    public int getDebugUrlCheckFlag() {
        return 0;
    }
}
