package org.welmero.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.google.flatbuffers.FlatBufferBuilder;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.CpuInfoUtils;
import org.obvabex.common.utils.HardwareIdUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.TelephonyUtil;
import org.welmero.NeptuneDebug;
import org.welmero.bean.NeptuneBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.proto.activation.model.ActivationRequest;
import org.welmero.proto.activation.model.DeviceInfo;
import org.welmero.proto.activation.model.NetInterface;
import org.welmero.util.ServerUtil;
import org.galsatia.device.DeviceInfoHelper;
import org.galsatia.device.StringIdMapper;
import org.galsatia.model.ZeusKeyInfo;

import proto.config.ServerConfig;

/**
 * Activation report. Device details are encrypted with a fresh AES key, and that key is
 * RSA-encrypted with the key from getKeyInfo.
 */
public class DeviceReportRequest extends BaseRequest {

    public final String appId;
    private String serverUrl;
    private String referrer;

    public DeviceReportRequest(Context context, String thisAppId, String referrer) {
        super(context, "core");
        this.appId = thisAppId;
        this.referrer = referrer;
    }

    @Override
    public String getServerUrl() {
        // Cached on first call; later changes to the server table are not seen by this instance.
        if (serverUrl == null) {
            final ServerConfig servers = buildCompressedBody();
            if (servers != null) {
                final int serverOffset = servers.__offset(4);
                final String server = serverOffset != 0 ? servers.__string(serverOffset + servers.bb_pos) : null;
                final int portOffset = servers.__offset(6);
                final int port = portOffset != 0 ? servers.bb.getInt(portOffset + servers.bb_pos) : 0;
                final int pathOffset = servers.__offset(8);
                final String path = pathOffset != 0 ? servers.__string(servers.bb_pos + pathOffset) : null;
                // Above 1, the field 6 value goes to ServerUtil.selectServer together with the
                // field 4 string.
                if (port > 1) {
                    serverUrl = ServerUtil.selectServer(server, port) + path;
                } else {
                    serverUrl = server + path;
                }
            } else {
                final NeptuneBean bean = PlanetNeptune.getInstance().config.getNeptuneBean();
                serverUrl = bean.activateServer + bean.activatePath;
            }
        }
        return serverUrl;
    }

    @Override
    public byte getXORKey() {
        return 0x4b;
    }

    @Override
    public boolean buildRequest(FlatBufferBuilder builder) {

        if (NeptuneDebug.DEBUG) {
            Log.i("RAM", "start report activate");
        }

        final Context context = getContext();
        final ZeusKeyInfo keyInfo = getKeyInfo();
        final int baseInfo = createBaseInfo(builder, keyInfo);
        final int deviceInfo = createDeviceInfo(builder);

        // A new key is made for every request; only its RSA-wrapped form is sent.
        final byte[] key = CipherUtil.AES.generateKey();
        final String encryptedKey = Base64.encodeToString(CipherUtil.RSA.encryptByPublicKey(keyInfo.key, key), Base64.NO_WRAP | Base64.NO_PADDING);

        CipherUtil.AES.CipherResult cipherResult = CipherUtil.AES.encrypt(key, buildDeviceInfo());
        // When encryption yields nothing, no request is finished and false is returned.
        if (cipherResult != null) {

            final String encryptedBody = Base64.encodeToString(cipherResult.cipherText, Base64.NO_WRAP | Base64.NO_PADDING);
            final String iv = Base64.encodeToString(cipherResult.iv, Base64.NO_WRAP | Base64.NO_PADDING);

            // The referrer passed to the constructor takes precedence. The Play referrer is
            // fetched only when it is empty, and it is kept in the field for later builds.
            if (TextUtils.isEmpty(referrer)) {
                referrer = RegistrationUtil.getGooglePlayReferrer(context);
            }

            final int version = SharedPref.getInt(context, "neptune", "v", 0);

            ActivationRequest.finishActivationRequestBuffer(builder, ActivationRequest.createActivationRequest(builder,
                    baseInfo,
                    deviceInfo,
                    builder.createString(encryptedKey),
                    builder.createString(iv),
                    builder.createString(encryptedBody),
                    System.currentTimeMillis(),
                    DeviceInfoHelper.encodeString(builder, referrer),
                    builder.createString(appId),
                    version));
            buildRequestBytes();
            return true;
        }
        return false;
    }

    private byte[] buildDeviceInfo() {
        // A separate builder serializes the device info as its own buffer so it can be encrypted
        // as opaque bytes.
        final FlatBufferBuilder builder = new FlatBufferBuilder(0);

        final Context context = getContext();

        List<String> imeiList = null;
        try {
            imeiList = TelephonyUtil.getIMEI(context);
        } catch (Exception e) {
            imeiList = null;
        }

        final int cpuSerial = builder.createString(HardwareIdUtil.getCPUSerial());

        int[] nwi = null;
        final ArrayList<HardwareIdUtil.NetworkInterfaceInfo> ilist = HardwareIdUtil.getNetworkInterfaceHwList();
        // Element offsets must all exist before the vector holding them is built.
        if (!ilist.isEmpty()) {
            final int size = ilist.size();
            nwi = new int[size];
            for (int i = 0; i < size; i++) {
                final HardwareIdUtil.NetworkInterfaceInfo item = ilist.get(i);
                final String encodedMac = okio.ByteString.of(item.macAddr).hex();
                final int info = NetInterface.createNetInterface(builder,
                        builder.createString(item.name),
                        builder.createString(encodedMac),
                        item.isUp);
                nwi[i] = info;
            }
        }
        int networkInterfacesVector = 0;
        if (nwi != null) {
            networkInterfacesVector = DeviceInfo.createNetInterfacesVector(builder, nwi);
        }

        int imeiVector = 0;
        // A failed or empty IMEI lookup leaves the field absent.
        if (imeiList != null && !imeiList.isEmpty()) {
            imeiVector = DeviceInfo.createImeiVector(builder, StringIdMapper.mapToIds(builder, imeiList));
        }

        final String primaryCpuFreq = CpuInfoUtils.getMaxCpuFreq();
        final short cpuCores = (short) CpuInfoUtils.getNumCores();
        final String cpuName = CpuInfoUtils.getCpuName();

        final PackageManager pm = getContext().getPackageManager();
        final boolean hasNFC = pm.hasSystemFeature(PackageManager.FEATURE_NFC);
        final boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        final String wirePlatform = com.l.a_2.a(context);
        final String pseudoIMEI = PhoneId.getIMEI(context);
        final boolean emulator = HardwareIdUtil.isAndroidEmulator(context);

        builder.finish(DeviceInfo.createDeviceInfo(builder,
                imeiVector,
                cpuSerial,
                networkInterfacesVector,
                builder.createString(Build.SERIAL),
                builder.createString(primaryCpuFreq),
                cpuCores,
                builder.createString(cpuName),
                hasNFC,
                hasCamera,
                builder.createString(wirePlatform),
                builder.createString(pseudoIMEI),
                emulator));

        // The builder fills its buffer from the end. The finished data starts at position() and is
        // offset() bytes long, so only that span is copied. For example, with capacity 1024 and
        // 200 bytes used, position is 824 and 200 bytes are copied.
        final ByteBuffer bb = builder.dataBuffer();
        final int size = builder.offset();
        byte[] deviceInfo = new byte[size];
        System.arraycopy(bb.array(), bb.position(), deviceInfo, 0, size);
        return deviceInfo;
    }

    @Override
    public byte getProtocolVersion() {
        return 0x5;
    }
}
