package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Iterator;
import java.util.Map;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.TelephonyUtil;
import org.welmero.NeptuneApp;
import org.welmero.extention.PlanetNeptune;
import org.welmero.net.DeviceReportRequest;
import org.galsatia.model.ZeusKeyInfo;

import org.welmero.schema.request.model.MapEncoder;
import org.welmero.schema.request.model.MessageEncoder;

final class RegisterRequest extends DeviceReportRequest {

    final Map<String, Integer> customParams;

    public RegisterRequest(Context context) {
        super(context, "REG", null);
        customParams = null;
    }

    @Override
    public final String getServerUrl() {
        // Returns null until AntiCheatReporter has stored a register URL.
        return SharedPref.getString(getContext(), "anticheat_pref",
                "key_register_url", null);
    }

    @Override
    public final boolean buildRequest(com.google.flatbuffers.FlatBufferBuilder writer) {
        final Context context = getContext();
        ZeusKeyInfo keyInfo = getKeyInfo();
        int header = createBaseInfo(writer, keyInfo);

        String imei = null;
        try {
            // The IMEIs are joined with "|". Any failure leaves an empty string, which is still
            // encrypted and sent.
            imei = TextUtils.join("|", TelephonyUtil.getIMEI(context));
        } catch (Exception ignore) {
        }
        if (imei == null) {
            imei = "";
        }
        // The plaintext is capped at 120 characters; e.g. three 15-digit IMEIs join to 47
        // characters and pass unchanged.
        if (imei.length() > 120) {
            imei = imei.substring(0, 120);
        }
        String en_imei = Base64.encodeToString(
                CipherUtil.RSA.encryptByPublicKey(keyInfo.key, imei.getBytes()), Base64.NO_PADDING | Base64.NO_WRAP);

        // An empty string is sent when no device id has been stored.
        String devId = SharedPref.getString(context, getContext().getPackageName() +
                "_dna", "device_id", "");

        NeptuneApp app = PlanetNeptune.getInstance().app;
        int body = MessageEncoder.encodeBody(writer, header, System.currentTimeMillis(),
                writer.createString(en_imei), encodeSystemInfo(writer), writer.createString(devId));
        MessageEncoder.encodeMessage(writer, body);
        buildRequestBytes();
        return true;
    }

    private int encodeSystemInfo(com.google.flatbuffers.FlatBufferBuilder writer) {
        int encodedArray = 0;
        // A null or empty map encodes as 0. The constructor above always leaves customParams null.
        if (customParams != null) {
            final int size = customParams.size();
            if (size > 0) {
                Iterator<Map.Entry<String, Integer>> it = customParams.entrySet().iterator();
                int[] nameAndVersionWords = new int[size];
                // The loop stops at whichever comes first, size or the end of the iterator.
                for (int i = 0; i < size && it.hasNext(); i++) {
                    Map.Entry<String, Integer> e = it.next();
                    String name = e.getKey();
                    String value = String.valueOf(e.getValue());
                    int entry = MapEncoder.encodeEntry(writer,
                            writer.createString(name), writer.createString(value));
                    nameAndVersionWords[i] = entry;
                }
                encodedArray = MessageEncoder.encodeArray(writer, nameAndVersionWords);
            }
        }
        return encodedArray;
    }
}
