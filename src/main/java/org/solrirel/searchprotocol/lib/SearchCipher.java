/*
 * Turns strings into compressed, AES-encrypted Base64 text and back. encrypt runs the text through
 * raw deflate, then AES with the key from getKey, then Base64 without line breaks. decrypt undoes
 * these steps in reverse order: Base64 decode, AES, then raw inflate. Both public entry points
 * rebuild the key on every call, and failures come back as null rather than as exceptions.
 */
package org.solrirel.searchprotocol.lib;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.obvabex.common.utils.Libs;

/**
 * 数据加解密
 * 
 */
public class SearchCipher {

    /**
     * 数据加密
     * @param key 加密密钥
     * @param text 待加密字符串
     * @return 加密后的字符串
     */
    private static String encryptAes(String key, String text) {
        // Null or empty input returns "" without building a cipher.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Stays null if any step throws. For example, a key whose byte length AES does not accept
        // (anything but 16, 24 or 32) fails at init, so the method returns null.
        String result = null;
        try {
            // Compression comes before encryption. getBytes uses the platform default charset, and
            // decryptAes rebuilds the String with the same default.
            byte[] encoded = deflate(text.getBytes());

            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.ENCRYPT_MODE, secretKey);
            encoded = aes.doFinal(encoded);

            // NO_WRAP keeps the Base64 text on one line, matching the flag decryptAes decodes
            // with.
            result = new String(Base64.encode(encoded, Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 数据解密
     * @param key 解密密钥
     * @param text 待解码字符串
     * @return 解密后的字符串
     */
    private static String decryptAes(String key, String text) {
        // Null or empty input is returned unchanged. Any failure in decode, cipher or inflate,
        // including the IllegalStateException thrown by inflate, turns the result into null.
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
                Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.DECRYPT_MODE, secretKey);
                bytes = aes.doFinal(bytes);
                // Must be a raw inflate because deflate produced raw output.
                bytes = inflate(bytes);

                result = new String(bytes);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }


    /**
     * 数据解压缩
     * 
     * @param bytes 待解压数据
     * @return 解压后的数据
     */
    private static byte[] inflate(byte[] bytes) {
        // true selects raw deflate data with no zlib header or checksum, the same format the
        // Deflater in deflate writes; a mismatch would make parsing fail.
        Inflater inf = new Inflater(true);
        ByteArrayOutputStream bao = new ByteArrayOutputStream(bytes.length);
        try {
            inf.setInput(bytes);
            byte[] b = new byte[1024];
            // Output is drained 1024 bytes at a time; 3000 decompressed bytes arrive as writes of
            // 1024, 1024 and 952.
            while (!inf.finished()) {
                int in = inf.inflate(b);
                // Producing zero bytes while the inflater still wants input or a dictionary means
                // the stream ended early; throwing here keeps the loop from spinning forever on
                // truncated data.
                if (in == 0 && (inf.needsInput() || inf.needsDictionary())) {
                    throw new DataFormatException("incomplete deflate stream");
                }
                bao.write(b, 0, in);
            }
        } catch (Exception e) {
            // Corrupt or incomplete data
            throw new IllegalStateException(e);
        } finally {
            // Releases the inflater's native memory on success and failure alike.
            inf.end();
        }
        return bao.toByteArray();
    }

    /**
     * 数据压缩
     * 
     * @param bytes 待压缩数据
     * @return 压缩后的数据
     */
    private static byte[] deflate(byte[] bytes) {
        // Highest compression level, raw format with no header or checksum.
        Deflater def = new Deflater(Deflater.BEST_COMPRESSION, true);
        def.setInput(bytes);
        // finish must come before the loop; without it finished() never turns true and the loop
        // would not end.
        def.finish();

        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        byte[] buf = new byte[1024];
        while (!def.finished()) {
            int n = def.deflate(buf);
            out.write(buf, 0, n);
        }
        // Releases native memory once the buffer holds all compressed output.
        def.end();

        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            // ignore
        }

        return out.toByteArray();
    }


    /**
     * 获取加解密密钥
     */
    private static final String getKey() {
        // The key is whatever Libs.DES_decrypt returns for a fixed byte array and
        // KeyProvider.getKey(). Those bytes become a String in the default charset, and encryptAes
        // and decryptAes turn it back into bytes for SecretKeySpec.
        byte[] key = Libs.DES_decrypt(new byte[] {
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00
            }, KeyProvider.getKey());
        return new String(key);
    }

    /**
     * 数据加密
     * 
     * @param src 待加密字符串
     * @return 加密后的结果
     */
    public static final String encrypt(String src) {
        // Gives "" for null or empty src, null on any failure, otherwise single-line Base64 text.
        return SearchCipher.encryptAes(getKey(), src);
    }

    /**
     * 数据解密
     * 
     * @param dst 待解密字符串
     * @return 解密后的结果
     */
    public static final String decrypt(String dst) {
        // Gives dst back unchanged when it is empty, and null on any failure.
        return SearchCipher.decryptAes(getKey(), dst);
    }

}
