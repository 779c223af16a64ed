package org.ellalor.account.core.utils;

import java.util.zip.CRC32;

public class Crc32Util {
    /**
     * The CRC32 checksum of data, or -1 for null data.
     */
    public static long computeCrc32(byte[] data) {
        if (data == null) {
            return -1;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
}
