/*
 * Builds the binary POST body. The subclass's buildRequest fills a FlatBuffer, which is deflated,
 * passed through XorOutputStream with the subclass's key and framed with a version byte, length
 * and CRC32 before being written. Control runs writeTo → buildCompressedBody → buildRequestBytes →
 * connectAndBuildRequest → buildRequest, and a build or compression failure surfaces as
 * ZeusException from writeTo. Subclasses call createBaseInfo to add system, host, network and
 * optional encrypted-key tables, and createDeviceInfo for screen, memory and build details.
 */
package org.galsatia.model;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.flatbuffers.FlatBufferBuilder;

import okhttp3.Request;
import okio.BufferedSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.MemInfo;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.RomVersionUtils;
import org.galsatia.NetworkClient;
import org.galsatia.device.BaseInfoCollector;
import org.galsatia.device.DeviceInfoHelper;
import org.galsatia.exception.ZeusException;
import org.galsatia.io.XorOutputStream;
import org.galsatia.protocol.request.info.BaseInfoTable;
import org.galsatia.protocol.request.info.CipherInfoTable;
import org.galsatia.protocol.request.info.DeviceInfoTable;
import org.galsatia.protocol.request.info.HostInfoTable;
import org.galsatia.protocol.request.info.NetworkInfoTable;
import org.galsatia.protocol.request.info.SystemInfoTable;

public abstract class FundamentalRequest extends XalRequest {
    /**
     * Type code written into the cipher table for the AES-encrypted device payload.
     */
    public static final short TYPE_ENCRYPT_AES = 0x1;
    /**
     * Collected on the first createBaseInfo call and reused afterwards, so a request object
     * reports the snapshot from its first build.
     */
    private ZeusBaseInfo baseInfo;
    public String appLang;
    protected String appVersionName;

    public FundamentalRequest(Context context, String moduleName) {
        super(context, moduleName);
    }

    public final int createBaseInfo(FlatBufferBuilder fbb, @Nullable ZeusKeyInfo keyInfo) {
        if (baseInfo == null) {
            baseInfo = BaseInfoCollector.collectBaseInfo(getContext(), this);
        }

        // Each child table is written before BaseInfoTable.createBaseInfo because FlatBuffers
        // needs nested offsets before the parent table starts; an offset of 0 leaves that field
        // absent.
        int systemInfo = encodeSystemInfo(fbb);
        int hostInfo = encodeHostInfo(fbb);
        int networkInfo = encodeNetworkInfo(fbb);
        int key = encodeKeyInfo(fbb, keyInfo);
        return BaseInfoTable.createBaseInfo(fbb, systemInfo, hostInfo, networkInfo, key);
    }

    public final int createBaseInfo(FlatBufferBuilder fbb) {
        return createBaseInfo(fbb, null);
    }

    private int encodeSystemInfo(FlatBufferBuilder fbb) {
        // Returns 0 when nothing was collected, so the system field is left out of the base table.
        if (baseInfo == null) return 0;

        ZeusBaseInfo.SystemInfo systemInfo = baseInfo.systemInfo;
        if (systemInfo == null) return 0;

        // The current time, SDK level and OS release are read at encode time rather than taken
        // from the snapshot.
        return SystemInfoTable.createSystemInfo(fbb,
                DeviceInfoHelper.encodeString(fbb, systemInfo.androidId),
                DeviceInfoHelper.encodeString(fbb, systemInfo.advertisingId),
                systemInfo.isLimitAdTracking,
                systemInfo.charging,
                systemInfo.batteryLevel,
                DeviceInfoHelper.encodeString(fbb, systemInfo.locale),
                DeviceInfoHelper.encodeString(fbb, systemInfo.ip),
                System.currentTimeMillis(),
                systemInfo.localZone,
                systemInfo.memoryFree,
                systemInfo.storageFree,
                Build.VERSION.SDK_INT,
                DeviceInfoHelper.encodeString(fbb, Build.VERSION.RELEASE),
                systemInfo.installNonMarketApps,
                systemInfo.isRoaming,
                systemInfo.lastConnectTime,
                systemInfo.lastResponseTime,
                systemInfo.lastTransferRate,
                systemInfo.elapsedTime,
                DeviceInfoHelper.encodeString(fbb, systemInfo.gpVersion),
                DeviceInfoHelper.encodeString(fbb, systemInfo.gmsVersion));
    }

    private int encodeHostInfo(FlatBufferBuilder fbb) {
        if (baseInfo == null) return 0;

        ZeusBaseInfo.HostInfo hostInfo = baseInfo.hostInfo;
        if (hostInfo == null) return 0;

        // Tags stay at offset 0 (absent) when the list is null; an empty list still writes an
        // empty vector.
        int tagsOffset = 0;
        List<String> tags = hostInfo.tags;
        if (tags != null) {
            int count = tags.size();
            int[] content = new int[count];

            // Strings are encoded before the vector because a vector of offsets can only point at
            // data already in the buffer.
            for (int i = 0; i < count; ++i) {
                content[i] = DeviceInfoHelper.encodeString(fbb, tags.get(i));
            }

            tagsOffset = HostInfoTable.createTagsVector(fbb, content);
        }

        // The module field uses this request's module name, not hostInfo.module.
        return HostInfoTable.createHostInfo(fbb,
                DeviceInfoHelper.encodeString(fbb, hostInfo.clientId),
                DeviceInfoHelper.encodeString(fbb, hostInfo.channelId),
                DeviceInfoHelper.encodeString(fbb, getModuleName()),
                DeviceInfoHelper.encodeString(fbb, hostInfo.packageName),
                hostInfo.versionCode,
                DeviceInfoHelper.encodeString(fbb, hostInfo.versionName),
                DeviceInfoHelper.encodeString(fbb, hostInfo.signHash),
                DeviceInfoHelper.encodeString(fbb, hostInfo.installerSource),
                hostInfo.installTime,
                hostInfo.updateTime,
                hostInfo.isSystem,
                tagsOffset,
                DeviceInfoHelper.encodeString(fbb, hostInfo.token),
                DeviceInfoHelper.encodeString(fbb, hostInfo.appID),
                DeviceInfoHelper.encodeString(fbb, hostInfo.ocid));
    }

    private int encodeKeyInfo(FlatBufferBuilder fbb, @Nullable ZeusKeyInfo keyInfo) {
        byte[] key;
        ZeusKeyInfo _info = keyInfo;

        // A passed-in key wins. Otherwise the bundled key file is read only when uploadPri() is
        // true, and with no key the cipher field is omitted.
        if (_info == null) {
            if (uploadPri()) {
                _info = loadKeyInfo(getContext());
            }

            if (_info == null) return 0;
        }

        // A fresh AES key is made on each call to encrypt the device info. That key is then
        // encrypted with the RSA public key from the key info.
        key = CipherUtil.AES.generateKey();
        CipherUtil.AES.CipherResult result =
                CipherUtil.AES.encrypt(key, DeviceInfoHelper.encodeDeviceInfo(getContext()));
        // A null AES result drops the cipher field rather than failing the request.
        if (result == null) return 0;

        // All three byte arrays become Base64 without padding or line breaks, e.g. 16 bytes give
        // 22 characters instead of 24 ending in "==".
        String encryptKeyStr =  Base64.encodeToString(
                CipherUtil.RSA.encryptByPublicKey(_info.key, key), Base64.NO_PADDING | Base64.NO_WRAP);
        String ivStr = Base64.encodeToString(result.iv, Base64.NO_PADDING | Base64.NO_WRAP);
        String encryptDataStr = Base64.encodeToString(result.cipherText, Base64.NO_PADDING | Base64.NO_WRAP);

        return encodeCipherInfo(fbb, TYPE_ENCRYPT_AES, encryptKeyStr, ivStr, _info.version, encryptDataStr);
    }

    private int encodeCipherInfo(FlatBufferBuilder fbb, int type, String encryptKeyStr, String ivStr, int version, String encryptDataStr) {
        // Type and version are narrowed to short to fit the table fields; the strings are encoded
        // first for the same FlatBuffers ordering reason.
        return CipherInfoTable.createCipherInfo(fbb, (short) type, DeviceInfoHelper.encodeString(fbb, encryptKeyStr), DeviceInfoHelper.encodeString(fbb, ivStr), (short) version, DeviceInfoHelper.encodeString(fbb, encryptDataStr));
    }

    private int encodeNetworkInfo(FlatBufferBuilder fbb) {
        if (baseInfo == null) return 0;

        ZeusBaseInfo.NetworkInfo networkInfo = baseInfo.networkInfo;
        if (networkInfo == null) return 0;

        return NetworkInfoTable.createNetworkInfo(fbb,
                    DeviceInfoHelper.encodeString(fbb, networkInfo.networkInterface),
                    networkInfo.isVpn,
                    networkInfo.isProxy,
                    networkInfo.networkType);
    }

    public final int createDeviceInfo(FlatBufferBuilder fbb) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // Order is height, width, density; each is cast to short, which holds up to 32767.
        short[] screenInfo = new short[] {
                (short) displayMetrics.heightPixels,
                (short) displayMetrics.widthPixels,
                (short) displayMetrics.densityDpi};

        long[] memoryInfo = MemInfo.getMemoryInfo();
        // Shifting right by 20 divides by 1,048,576, e.g. 4,294,967,296 becomes 4096. This happens
        // before the int cast, so large values fit.
        int heapSize = (int) (memoryInfo[0] >> 20);
        int totalRom = (int) (MemInfo.getTotalInternalMemorySize() >> 20);
        String glES = PhoneId.getGlEsVersion(getContext());
        String romVersionInfo = RomVersionUtils.getRomVersionInfo().toJSon();
        return DeviceInfoTable.createDeviceInfo(fbb,
                DeviceInfoTable.createScreenVector(fbb, screenInfo),
                DeviceInfoHelper.encodeString(fbb, Build.MANUFACTURER),
                DeviceInfoHelper.encodeString(fbb, Build.MODEL),
                heapSize,
                totalRom,
                isPad(),
                DeviceInfoHelper.encodeString(fbb, glES),
                DeviceInfoHelper.encodeString(fbb, romVersionInfo));
    }

    @Override
    public final String getAppVersionName() {
        return appVersionName;
    }

    public final void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    /**
     * connect() is called on a fresh AdvertisingIdClientHelper before the subclass fills the
     * buffer; an exception from either step becomes a false result in buildRequestBytes.
     */
    private boolean connectAndBuildRequest(FlatBufferBuilder fbb) throws ZeusException {
        AdvertisingIdClientHelper helper = new AdvertisingIdClientHelper(getContext());
        helper.connect();
        return buildRequest(fbb);
    }

    /**
     * Hook for subclasses to write extra bytes after the fixed frame header and before the
     * compressed payload.
     */
    protected void appendHeader(BufferedSink sink) {
    }

    @Override
    public void configRequest(Request.Builder builder) {
        // The default forwards to the deprecated buildRequest(Request.Builder), so subclasses that
        // override either one still configure the builder.
        buildRequest(builder);
    }

    /**
     * @deprecated Override configRequest instead
     */
    @Deprecated
    public void buildRequest(Request.Builder builder) {

    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        // Frame layout, big-endian: 1 version byte, 4-byte compressed length, 4-byte CRC32 of the
        // compressed bytes, optional 8 bytes of package info, any subclass header, then the
        // payload. A 300-byte payload with no extras gives 309 bytes.
        byte[] compressed = buildCompressedBody();

        if (compressed == null) {
            throw new ZeusException("buildBody is null");
        }

        CRC32 crc32 = new CRC32();
        crc32.update(compressed);
        // The unsigned CRC is narrowed to int; writeInt keeps all 32 bits, so the bytes on the
        // wire are unchanged.
        int crcValue = (int) crc32.getValue();

        bufferedSink.writeByte(getProtocolVersion());

        bufferedSink.writeInt(compressed.length);

        bufferedSink.writeInt(crcValue);

        if (includePackageInfoHeader()) {
            // add selfCRCCode and selfVersionCode
            appendPackageInfo(bufferedSink);
        }

        appendHeader(bufferedSink);

        bufferedSink.write(compressed);

        long writtenBodySize = bufferedSink.buffer().size();

        NetworkClient layer = getNetworkLayer();
        if (layer != null && layer.retryListener != null) {
            String serverUrl = requestUrl();
        }

        bufferedSink.flush();
    }

    /**
     * Subclasses return true to add appendPackageInfo's 8 bytes right after the CRC.
     */
    protected boolean includePackageInfoHeader() {
        return false;
    }

    /**
     * Writes a CRC32 of the package name, then the app's own version code. An IOException goes
     * to writeTo's caller instead of the rest of the stream being written.
     */
    private void appendPackageInfo(BufferedSink sink) throws IOException {
        CRC32 crc32 = new CRC32();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        crc32.update(getContext().getPackageName().getBytes());
        sink.writeInt((int) crc32.getValue());
        sink.writeInt(PackageInfoUtil.getSelfVersionCode(getContext()));
    }

    private byte[] buildRequestBytes() throws ZeusException {
        FlatBufferBuilder fbb = new FlatBufferBuilder(0);
        boolean ret;
        try {
            // Any exception, including ZeusException from the subclass, is folded into false, so
            // every build failure ends in the same ZeusException below.
            ret = connectAndBuildRequest(fbb);
        } catch (Exception e) {
            ret = false;
        }

        if (!ret) {
            throw new ZeusException("onBuildRequest return FALSE");
        }

        // FlatBuffers writes from the end of its buffer backward, so the finished data starts at
        // position() and is offset() bytes long; copying only that range drops the unused front.
        ByteBuffer buffer = fbb.dataBuffer();
        byte[] src = buffer.array();
        int offset = buffer.position();
        byte[] dest = new byte[fbb.offset()];
        //noinspection SuspiciousSystemArraycopy
        System.arraycopy(src, offset, dest, 0, dest.length);
        return dest;
    }

    private byte[] buildCompressedBody() throws IOException {
        byte[] body = buildRequestBytes();

        // Data flows deflater → XorOutputStream → byte array, so the key is applied to the
        // compressed bytes, not the raw FlatBuffer.
        byte xorKey = getXORKey();

        // nowrap=true gives raw deflate with no zlib header or Adler-32 trailer, so the reader
        // must inflate the same way.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(new XorOutputStream(out, xorKey), deflater);

        try {
            deflaterOutputStream.write(body);
            deflaterOutputStream.flush();
            // finish writes the final deflate block; without it the output would be cut short.
            deflaterOutputStream.finish();
            return out.toByteArray();
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(deflaterOutputStream);
            // end releases the Deflater's native memory, which closing the stream does not do for
            // a Deflater passed in by the caller.
            deflater.end();
        }
        // A write failure is swallowed and gives null, which writeTo reports as ZeusException.
        return null;
    }

    @Override
    public final String getAppLang() {
        return appLang;
    }

    @Override
    public byte getProtocolVersion() {
        // This byte leads every frame unless a subclass overrides it.
        return 4;
    }

    /**
     * Subclasses fill the buffer and should finish the root table, as ZeusStringRequest does;
     * returning false aborts the request with ZeusException.
     */
    public abstract boolean buildRequest(FlatBufferBuilder fbb) throws ZeusException;
}
