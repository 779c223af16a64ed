/*
 * Static device helpers: reading the secure device id, loading a version-prefixed key file,
 * finding the interface that owns an address, and packing model, Wi-Fi and operator strings into a
 * finished FlatBuffers byte array. encodeDeviceInfo creates all strings before the table that
 * refers to them, as FlatBuffers needs. encodeString maps null to offset 0 so that absent fields
 * stay unset.
 */
package org.galsatia.device;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.SimcardUtils;
import org.galsatia.model.ZeusKeyInfo;
import org.galsatia.protocol.flatbuf.device.DeviceExtraInfo;

public final class DeviceInfoHelper {

    /**
     * Returns the secure setting, or null when the lookup throws.
     */
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    new String(new byte[]{'a', 'n', 'd', 'r', 'o',
                            'i', 'd', '_', 'i', 'd'}, Charset.defaultCharset()));
        } catch (Exception ignore) {
            androidId = null;
        }
        return androidId;
    }

    /**
     * The file starts with one version byte followed by the key data; the data is
     * only returned when the stored version is newer than {@code version}.
     */
    @CheckResult
    @Nullable
    public static ZeusKeyInfo readKeyInfoFromFile(Context context,
            String fileName, byte version) {
        InputStream is = null;
        ByteArrayOutputStream byteStream = null;
        try {
            ZeusKeyInfo keyInfo = null;
            is = context.openFileInput(fileName);
            byteStream = new ByteArrayOutputStream();
            if (is != null) {
                // The first byte is read as a signed byte. On an empty file read() returns -1, so
                // oldVer is -1 and data is read only when version is below -1. With version 2, a
                // stored 3 loads the data while a stored 2 returns null.
                byte oldVer = (byte) is.read();
                if (version < oldVer) {
                    int count;
                    byte[] cache = new byte[1024];
                    // Copies the rest of the file in 1 KiB chunks until read returns -1.
                    while ((count = is.read(cache)) >= 0) {
                        byteStream.write(cache, 0, count);
                    }
                    byte[] data = byteStream.toByteArray();
                    keyInfo = new ZeusKeyInfo(oldVer, data);
                }
                return keyInfo;
            }
        } catch (IOException e) {
        } finally {
            // Both streams are closed in finally whether the read succeeds, returns early or
            // fails.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(byteStream);
        }
        return null;
    }

    /**
     * Scans every interface and returns the display name of the first one holding an address equal
     * to the argument. Returns null when none matches or when anything throws, including a null
     * argument.
     */
    public static String getInterfaceName(InetAddress address) {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface ni = enumeration.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (address.equals(inetAddress)) {
                        return ni.getDisplayName();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static byte[] encodeDeviceInfo(Context context) {
        // Starts from a zero-sized buffer that the builder grows as needed.
        FlatBufferBuilder encoder = new FlatBufferBuilder(0);
        String deviceModel = PhoneId.getDeviceName(context);
        String wifiName = NetworkInfoUtil.getConnectedWiFiName(context);
        String netOperator = SimcardUtils.getNetOperator(context);
        String overrideOperator = SimcardUtils.getOverrideSimOperator(context);

        int model = encodeString(encoder, deviceModel);
        int wifi = encodeString(encoder, wifiName);
        int networkOperatorName = encodeString(encoder, netOperator);
        int simOperatorName = encodeString(encoder, overrideOperator);

        int offset = DeviceExtraInfo.createDeviceExtraInfo(encoder, model, wifi,
                networkOperatorName, simOperatorName);
        encoder.finish(offset);
        ByteBuffer buffer = encoder.dataBuffer();
        // After finish, offset() is the number of bytes written. They lie at the end of the
        // backing array starting at buffer.position(), because FlatBuffers builds back to front,
        // so only that slice is copied.
        int auxSize = encoder.offset();
        byte[] array = new byte[auxSize];
        System.arraycopy(buffer.array(), buffer.position(), array, 0, auxSize);
        return array;
    }

    /** Returns 0 for a null string. */
    public static int encodeString(FlatBufferBuilder encoder, String str) {
        return str == null ? 0 : encoder.createString(str);
    }
}
