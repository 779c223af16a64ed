/*
 * Decodes a hex-encoded DES ciphertext back into a string. decryptString turns the ASCII hex bytes
 * into raw bytes with hexStringToBytes, decrypts them with desDecrypt under a key built into the
 * method, and builds a String from the plaintext. Any failure along the way yields null rather
 * than an exception.
 */
package org.solrirel.searchlocker.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipherUtils {

    /**
     * 用指定的密钥解密字符串
     *
     * @param message 原始字符串
     * @return 解密后的字符串
     */
    public static final String decryptString(String message) {
        String keyString = "87654321";
        String result = null;
        try {
            // Any exception is swallowed, so the method returns null. That includes a null
            // message, odd-length or non-hex input, a rejected key and bad padding. The plaintext
            // bytes are turned into text with the platform default charset.
            result = new String(desDecrypt(hexStringToBytes(message.getBytes()), keyString.getBytes()));
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 转换一个十六进制字节数组为二进制数组
     *
     * @param src 未转换的字节数组
     * @return 转换后的二进制数组
     */
    public static byte[] hexStringToBytes(byte[] src) {
        // Each pair of ASCII hex characters becomes one byte; for example, the bytes of "4a" parse
        // to 74. With an odd length, the last new String(src, i, 2) throws
        // IndexOutOfBoundsException, and a non-hex pair throws NumberFormatException.
        byte[] tmp = new byte[src.length / 2];
        for (int i = 0; i < src.length; i += 2) {
            String itemStr = new String(src, i, 2);
            int high = Integer.parseInt(itemStr, 16);
            tmp[i / 2] = (byte) high;
        }
        return tmp;
    }

    /**
     * 利用指定的密钥解密给定的 DES 加密字节数组
     *
     * @param encryptedData 要解密的 DES 加密字节数组
     * @param key           解密的密钥字节数组
     * @return 解密后的明文字节数组
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] desDecrypt(byte[] encryptedData, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        SecureRandom sr = new SecureRandom();
        // DESKeySpec uses the first 8 bytes of key and throws InvalidKeyException if fewer are
        // given.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Plain "DES" leaves mode and padding to the provider's defaults, so the ciphertext must
        // match them; otherwise doFinal throws BadPaddingException or IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        return cipher.doFinal(encryptedData);
    }

}
