/*
 * Builds the binary body of one analytics upload. writeTo streams a raw-deflated frame: version
 * byte, payload length and CRC32, package-name CRC32, version code, protocol flag, config version
 * string and code, then the payload. buildPayload makes that payload from length-prefixed
 * sections: a header table with each item's tag, offset, size and encryption flag plus an
 * RSA-wrapped AES key and IV, a plain NormalInfo table, an optional AES-encrypted device table,
 * and finally the item bytes in order. Most getters forward to the AnalyticsParams.
 */
package app.upload;

import app.proto.DeviceInfoData;
import app.proto.HostInfoData;
import app.proto.KeyHeader;
import app.proto.NetworkInfoData;
import app.proto.NormalInfo;
import app.proto.PayloadHeader;
import app.proto.RequestHeader;
import app.proto.SystemInfoData;
import app.security.DefaultKeys;
import app.util.SignatureUtil;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import j.z;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.zenlatec.analytics.AnalyticsParams;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.galsatia.NetworkClient;
import org.galsatia.RetryListener;
import org.galsatia.model.XalRequest;
import org.galsatia.model.ZeusBaseInfo;
import org.galsatia.model.ZeusKeyInfo;
import org.galsatia.device.BaseInfoCollector;
import org.galsatia.device.DeviceInfoHelper;

public final class UploadRequest extends XalRequest {
    /**
     * One SecureRandom shared by all requests, used to draw each payload's IV.
     */
    private static SecureRandom random = new SecureRandom();
    private NetworkClient networkLayer2;
    private AnalyticsParams analytics;
    private UploadDataSource dataSource;
    private int serverType;

    /**
     * Copied from the data source at construction and sent as one byte, so only its low 8 bits
     * reach the frame; 257 would be sent as 1.
     */
    private int protocolFlag = 0;

    /**
     * Assigned in buildPayload after the header table is built; buildNormalData and
     * buildEncryptedHeader read it, so they must run after that assignment.
     */
    private ZeusBaseInfo baseInfo;

    public UploadRequest(Context context, AnalyticsParams analytics, UploadDataSource dataSource, int serverType) {
        super(context);
        this.dataSource = dataSource;
        this.analytics = analytics;
        protocolFlag = dataSource.getProtocolFlag();
        this.serverType = serverType;
    }

    public UploadRequest(Context context, AnalyticsParams analytics, UploadDataSource dataSource) {
        this(context, analytics, dataSource, 0);
    }

    /**
     * Copies dataLength bytes starting at the buffer's current position into an exact-size array,
     * leaving out any bytes before that position.
     */
    private static byte[] buildBytes(com.google.a.a_2 builder) {
        ByteBuffer buffer = builder.e();
        byte[] sourceByteArray = buffer.array();
        int start = buffer.position();
        int dataLength = builder.a();

        byte[] temp = new byte[dataLength];
        System.arraycopy(sourceByteArray, start, temp, 0, temp.length);

        return temp;
    }

    @Override
    public final List<String> getTags(Context context) {
        return analytics.getTags();
    }

    @Override
    public final String getToken(Context context) {
        return "";
    }

    @Override
    public final byte[] getSignatureHash() {
        return SignatureUtil.getSignatureHash(getContext());
    }

    @Override
    public final String getChannelId(Context context) {
        return analytics.getChannelId();
    }

    @Override
    public final String getClientId(Context context) {
        return analytics.getClientId();
    }

    @Override
    public final String getOldClientId() {
        return analytics.getOldClientId();
    }

    @Override
    protected final boolean isPad() {
        return analytics.isPad();
    }

    @Override
    public final String getFakeIp() {
        return analytics.getFakeIp();
    }

    @Override
    public final String getModuleName() {
        return "alexAnalytics";
    }

    @Override
    public final String getAppVersionName() {
        return analytics.getAppVersionName();
    }

    @Override
    public final String getAppLang() {
        return null;
    }

    @Override
    public final byte getProtocolVersion() {
        // Same value as the version byte writeTo writes first.
        return 7;
    }

    @Override
    public final byte getXORKey() {
        // Same mask value FlatBufferPayload uses for items that are not encrypted.
        return 127;
    }

    @Override
    public final void writeTo(k.d_2 sink) throws IOException {
        // nowrap true gives raw deflate data with no zlib header or checksum; the Deflater is
        // ended in finally so its native memory is freed even when writing fails.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        try {
        DeflaterOutputStream dataOut = new DeflaterOutputStream(sink.b(), deflater);
        final DataOutputStream out = new DataOutputStream(dataOut);

        byte[] body = buildPayload();
        // A null body returns before anything is written or flushed; buildPayload itself returns
        // an empty array on IOException.
        if (body == null) {
            return;
        }

        getServerUrl();

        CRC32 crc32 = new CRC32();
        crc32.update(body);
        // The unsigned CRC32 value is cast to int, so values above 2^31-1 are sent as negative
        // ints with the same 32 bits.
        int expectedCrc = (int) crc32.getValue();

        out.writeByte(7);// version
        out.writeInt(body.length);
        out.writeInt(expectedCrc);

        // The same CRC32 object is reset and reused for the package name's bytes in the platform
        // default charset.
        crc32.reset();
        crc32.update(getContext().getPackageName().getBytes());
        out.writeInt((int) crc32.getValue());
        final int versionCode = PackageInfoUtil.getSelfVersionCode(getContext());
        out.writeInt(versionCode);
        out.writeByte(protocolFlag);

        String errorConfigVer = dataSource.getConfigVersion();
        if (errorConfigVer == null) {
            errorConfigVer = "";
        }

        // writeBytes sends the low byte of each char with no length prefix or terminator; an empty
        // or null version adds no bytes.
        out.writeBytes(errorConfigVer);
        out.writeInt(dataSource.getConfigCode());

        out.write(body);

        out.flush();
        // finish writes the rest of the compressed data into the sink's stream without closing it.
        dataOut.finish();
        } finally {
            deflater.end();
        }

        long contentLength = sink.a().b;
        if (networkLayer2 != null) {
            RetryListener retryListener = networkLayer2.retryListener;
        }
        sink.flush();
    }

    /**
     * Order matters: the AES key and IV are made first so items can be encrypted while their
     * headers are built. Each section is a 4-byte length followed by its bytes, and the item bytes
     * follow with no separators, found through the offsets in the header table.
     */
    private byte[] buildPayload() {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dao = new DataOutputStream(bao);

        byte[] secret = CipherUtil.AES.generateKey();

        Cipher cipher = null;
        byte[] randomIv = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            randomIv = new byte[cipher.getBlockSize()];
            // The IV is one cipher block long, 16 bytes for AES, and is drawn fresh for every
            // payload.
            random.nextBytes(randomIv);

            IvParameterSpec ivSpec = new IvParameterSpec(randomIv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), ivSpec);
        } catch (Exception e) {
        }

        // 1. build tlv headers
        // 2. build encrypted
        // 3. build normal
        // 4. build body
        com.google.a.a_2 builder = new com.google.a.a_2();
        // 1. build tlv headers
        final List<PayloadItem> payloadItems = dataSource.getPayloadItems();
        // bodyOffset adds up item sizes in order: items of 10, 0 and 32 bytes get offsets 0, 10
        // and 10.
        int itemCount = payloadItems.size();
        final int[] headerOffsets = new int[itemCount];
        byte[][] dataArray = new byte[itemCount][];
        int bodyOffset = 0;
        int arrayIndex = 0;
        for (PayloadItem payloadItem : payloadItems) {
            final String tag = payloadItem.getTag();
            byte[] data = payloadItem.toBytes();
            // A null result from toBytes becomes an empty array.
            if ((data == null || data.length == 0) && data == null) {
                data = new byte[0];
            }
            boolean needEncrypt = payloadItem.isEncrypted();
            // One cipher instance serves every item; doFinal returns it to its initialized state,
            // so each item is encrypted on its own with the same key and IV.
            if (needEncrypt) {
                boolean encrypted = false;
                if (cipher != null) {
                    try {
                        data = cipher.doFinal(data);
                        encrypted = true;
                    } catch (Exception e) {
                    }
                }
                if (!encrypted) {
                    // an item that can't be encrypted is sent empty
                    needEncrypt = false;
                    data = new byte[0];
                }
            }

            int fileNameOffset = DeviceInfoHelper.encodeString(builder, tag);
            // The header holds the item's start in the joined item bytes and its final length
            // after any encryption.
            headerOffsets[arrayIndex] = PayloadHeader.createPayloadHeader(builder, fileNameOffset, bodyOffset, data.length, needEncrypt);
            bodyOffset += data.length;
            dataArray[arrayIndex] = data;
            ++arrayIndex;
        }

        // 2. build encrypted
        final ZeusKeyInfo keyInfo0 = DefaultKeys.defaultKeyInfo;
        // A key read from the app's files wins over the built-in default, whose version is passed
        // along; the default is used whenever the read returns null.
        ZeusKeyInfo keyInfo = DeviceInfoHelper.readKeyInfoFromFile(getContext(), "alex_public_key", keyInfo0.version);
        if (keyInfo == null) {
            keyInfo = keyInfo0;
        }
        // The AES key is encrypted with the RSA public key and, like the IV, Base64-encoded
        // without padding or line breaks.
        String encryptedAESKey = Base64.encodeToString(
                CipherUtil.RSA.encryptByPublicKey(keyInfo.key, secret),
                Base64.NO_PADDING | Base64.NO_WRAP);
        String encryptedIv = Base64.encodeToString(randomIv, Base64.NO_PADDING | Base64.NO_WRAP);
        int encryptedAESKeyOffset = DeviceInfoHelper.encodeString(builder, encryptedAESKey);
        int ivOffset = DeviceInfoHelper.encodeString(builder, encryptedIv);
        int encryptHeaderOffset = KeyHeader.createKeyHeader(builder, encryptedAESKeyOffset, keyInfo.version, ivOffset);

        int rootOffset = RequestHeader.createRequestHeader(builder, encryptHeaderOffset,
                RequestHeader.createPayloadsVector(builder, headerOffsets));

        builder.d(rootOffset);
        byte[] header = buildBytes(builder);
        try {
            dao.writeInt(header.length);
            dao.write(header);

            baseInfo = BaseInfoCollector.collectBaseInfo(getContext(), this);

            // 3. build normal
            builder = new com.google.a.a_2();

            rootOffset = buildNormalData(builder);

            builder.d(rootOffset);
            header = buildBytes(builder);
            dao.writeInt(header.length);
            dao.write(header);

            // 4. build body
            if (dataSource.isDeviceInfoRequired()) {
                byte[] encryptedBody = buildEncryptedHeader(cipher);
                dao.writeInt(encryptedBody.length);
                dao.write(encryptedBody);
            } else {
                dao.writeInt(0);
            }

            for (byte[] data : dataArray) {
                dao.write(data);
            }

            return bao.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Builds the device table from system, host and network info plus the Base64 of the
     * AES-encrypted device blob; any exception during that encryption or the serialization returns
     * an empty array, which the caller frames with length 0.
     */
    private byte[] buildEncryptedHeader(Cipher cipher) {
        com.google.a.a_2 builder = new com.google.a.a_2();
        ZeusBaseInfo.SystemInfo systemInfo = baseInfo.systemInfo;
        int advertisingId = DeviceInfoHelper.encodeString(builder, systemInfo.advertisingId);
        int androidId = SystemInfoData.createSystemInfoData(builder, advertisingId, systemInfo.isLimitAdTracking,
                systemInfo.charging,
                systemInfo.batteryLevel,
                DeviceInfoHelper.encodeString(builder, systemInfo.simCountry),
                DeviceInfoHelper.encodeString(builder, systemInfo.locale),
                DeviceInfoHelper.encodeString(builder, systemInfo.ip),
                System.currentTimeMillis(),
                systemInfo.localZone,
                systemInfo.memoryFree,
                systemInfo.storageFree,
                DeviceInfoHelper.encodeString(builder, Build.VERSION.RELEASE),
                systemInfo.installNonMarketApps,
                systemInfo.isRoaming,
                systemInfo.lastConnectTime,
                systemInfo.lastResponseTime,
                systemInfo.lastTransferRate);
        ZeusBaseInfo.HostInfo hostInfo = baseInfo.hostInfo;

        int tags = 0;
        // A null tag list leaves the vector offset at 0, so the host table is built without tags.
        if (hostInfo.tags != null) {
            int[] offsets = new int[hostInfo.tags.size()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = DeviceInfoHelper.encodeString(builder, hostInfo.tags.get(i));
            }
            tags = HostInfoData.createTagsVector(builder, offsets);
        }
        // The fixed module name fills the first id slot; the host's own appID goes in the last
        // slot.
        int appId = DeviceInfoHelper.encodeString(builder, "alexAnalytics");
        int signHash = DeviceInfoHelper.encodeString(builder, hostInfo.signHash);
        int installerSource = DeviceInfoHelper.encodeString(builder, hostInfo.installerSource);
        int token = DeviceInfoHelper.encodeString(builder, hostInfo.token);
        int appId2 = DeviceInfoHelper.encodeString(builder, hostInfo.appID);
        int hostInfoOffset = HostInfoData.createHostInfoData(builder, appId, signHash, installerSource,
                hostInfo.installTime,
                hostInfo.updateTime,
                hostInfo.isSystem,
                tags,
                token,
                appId2);
        ZeusBaseInfo.NetworkInfo networkInfo = baseInfo.networkInfo;
        int networkInterface = DeviceInfoHelper.encodeString(builder, networkInfo.networkInterface);
        int connectedWifi = DeviceInfoHelper.encodeString(builder, networkInfo.connectedWifi);
        int networkInfoOffset = NetworkInfoData.createNetworkInfoData(builder, networkInterface,
                networkInfo.isVpn,
                networkInfo.isProxy,
                connectedWifi,
                networkInfo.networkType);

        byte[] deviceInfo = DeviceInfoHelper.encodeDeviceInfo(getContext());
        try {
            // The device blob uses the same cipher, key and IV as the payload items.
            byte[] encrypted = cipher.doFinal(deviceInfo);
            int encodeDeviceInfo = DeviceInfoHelper.encodeString(builder, Base64.encodeToString(encrypted, Base64.NO_PADDING | Base64.NO_WRAP));
            int rootOffset = DeviceInfoData.createDeviceInfoData(builder, androidId, hostInfoOffset, networkInfoOffset, encodeDeviceInfo);

            builder.d(rootOffset);
            return buildBytes(builder);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Adds the unencrypted identity table (SDK level, package, version, channel, Android id and
     * client ids) to the given builder and returns its root offset; the caller finishes and
     * serializes it.
     */
    private int buildNormalData(com.google.a.a_2 builder) {
        ZeusBaseInfo.HostInfo hostInfo = baseInfo.hostInfo;
        ZeusBaseInfo.SystemInfo systemInfo = baseInfo.systemInfo;
        int packageName = DeviceInfoHelper.encodeString(builder, getContext().getPackageName());
        int versionName = DeviceInfoHelper.encodeString(builder, hostInfo.versionName);
        int channelId = DeviceInfoHelper.encodeString(builder, hostInfo.channelId);
        int androidId = DeviceInfoHelper.encodeString(builder, systemInfo.androidId);
        int clientId = DeviceInfoHelper.encodeString(builder, hostInfo.clientId);
        int oldClientId = DeviceInfoHelper.encodeString(builder, hostInfo.ocid);

        return NormalInfo.createNormalInfo(builder, Build.VERSION.SDK_INT, packageName,
                versionName, hostInfo.versionCode, channelId,
                androidId, clientId, oldClientId);
    }

    @Override
    public final String getServerUrl() {
        // Any serverType other than 1, including 0 from the short constructor, selects the primary
        // URL.
        return serverType == 1 ? analytics.getBackupServerUrl() : analytics.getServerUrl();
    }

    @Override
    public final void configRequest(z.a_2 reqBuilder) {
        reqBuilder.a("Content-Encoding", "gzip");
    }

    @Override
    public final void setNetworkLayer(NetworkClient networkLayer) {
        this.networkLayer2 = networkLayer;
    }
}
