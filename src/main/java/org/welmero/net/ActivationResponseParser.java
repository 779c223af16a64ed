package org.welmero.net;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;

import org.welmero.NeptuneDebug;
import org.welmero.bean.ActivationBean;
import org.welmero.proto.activation.model.ActivationData;
import org.welmero.proto.activation.model.ActivationResponse;

/**
 * Returns an ActivationBean only when the result is 0, the action is 1 and the data union is
 * present; otherwise it returns null.
 */
public final class ActivationResponseParser extends BaseResponseParser<ActivationBean> {

    private String appId;

    public ActivationResponseParser(Context context, String appId) {
        super(context);
        this.appId = appId;
    }

    @Override
    protected final ActivationBean parse(ByteBuffer nio) {

        final ActivationResponse body = ActivationResponse.getRootAsActivationResponse(nio);
        final int resultOffset = body.__offset(6);
        final int opCode = resultOffset != 0 ? body.bb.getInt(resultOffset + body.bb_pos) : 0;

        // Server name and message are read only for debug logging.
        if (NeptuneDebug.DEBUG) {
            final int serverOffset = body.__offset(4);
            final String server = serverOffset != 0 ? body.__string(serverOffset + body.bb_pos) : null;
            final int messageOffset = body.__offset(8);
            final String message = messageOffset != 0 ? body.__string(messageOffset + body.bb_pos) : null;
            Log.i("RAP", "[Server #" + server + "] Result = " + opCode + ", Message = " + message);
        }

        // 0xc is logged as an app id error, then returns null like any nonzero code.
        if (opCode == 0xc) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }

        if (opCode != 0) {
            return null;
        }

        final int actionOffset = body.__offset(10);
        final int actionId = actionOffset != 0 ? body.bb.get(actionOffset + body.bb_pos) : 0;
        if (actionId != 1) {
            return null;
        }

        final ActivationData wrapper = new ActivationData();
        final int dataOffset = body.__offset(12);
        if (dataOffset == 0 || body.__union(wrapper, dataOffset) == null) {
            return null;
        }

        return new ActivationBean(wrapper, appId);
    }
}
