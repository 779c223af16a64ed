/*
 * Request whose payload is a single string. buildRequest writes the base info and then the
 * subclass's onBuildRequestBody text into a StringRequestTable, and finishes it as the root.
 */
package org.galsatia.model;

import android.content.Context;

import org.galsatia.device.DeviceInfoHelper;
import org.galsatia.exception.ZeusException;
import org.galsatia.protocol.request.StringRequestTable;

public abstract class ZeusStringRequest extends FundamentalRequest {
    public ZeusStringRequest(Context context, String moduleName) {
        super(context, moduleName);
    }

    @Override
    public final boolean buildRequest(com.google.flatbuffers.FlatBufferBuilder fbb) throws ZeusException {
        int baseInfo = createBaseInfo(fbb);
        String requestBody = onBuildRequestBody();
        int request = StringRequestTable.createStringRequest(fbb, baseInfo, DeviceInfoHelper.encodeString(fbb, requestBody));
        // Finishing marks the root table so buildRequestBytes copies a complete buffer.
        fbb.finish(request);
        return true;
    }

    /**
     * Throwing here makes the whole request fail with ZeusException from writeTo.
     */
    protected abstract String onBuildRequestBody() throws ZeusException;
}
