package org.obvabex.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具
 */
public class CipherUtil {

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * DES (ECB, PKCS5) 加密 UTF-8 文本，密钥取 key 的前 8 个字节；失败时为 null
     */
    public static byte[] DES_encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static final class AES {

        public static final class CipherResult {
            public final byte[] iv;
            public final byte[] cipherText;

            CipherResult(byte[] iv, byte[] cipherText) {
                this.iv = iv;
                this.cipherText = cipherText;
            }
        }

        /** A fresh 128-bit key. */
        public static byte[] generateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                return generator.generateKey().getEncoded();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** AES/CBC/PKCS5Padding with a random iv; null on failure. */
        public static CipherResult encrypt(byte[] key, byte[] data) {
            try {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return new CipherResult(iv, cipher.doFinal(data));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static final class RSA {

        /** RSA/ECB/PKCS1Padding with an X.509 public key; null on failure. */
        public static byte[] encryptByPublicKey(byte[] publicKey, byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(publicKey)));
                return cipher.doFinal(data);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
