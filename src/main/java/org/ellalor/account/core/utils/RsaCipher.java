/*
 * Encrypts and decrypts strings with RSA under a Base64-encoded X.509 public key, using PKCS#1
 * v1.5 padding in ECB mode. Both methods decode the key the same way. They return null when the
 * key is null or when any step throws, for example on bad Base64, a key of the wrong type or input
 * too long for one RSA block.
 */
package org.ellalor.account.core.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.obvabex.common.utils.CipherUtil;

public class RsaCipher {

    public static String decryptWithPublicKey(String data, String pubKey) {
        if (pubKey != null) {
            try {
                //base64 解码
                byte[] descryData = Base64.decode(data, Base64.DEFAULT);
                KeyFactory mFac = KeyFactory.getInstance("RSA");
                byte[] encodedKey = Base64.decode(pubKey, Base64.DEFAULT);
                RSAPublicKey publicKey = (RSAPublicKey) mFac
                    .generatePublic(new X509EncodedKeySpec(encodedKey));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                // A single doFinal processes the whole input, so data must decode to at most one
                // ciphertext block the size of the key modulus.
                byte[] result = cipher.doFinal(descryData);
                return new String(result, "utf-8");
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 公钥加密
     */
    public static String encryptWithPublicKey(String str, String pubKey) {
        if (pubKey != null) {
            try {
                KeyFactory mFac = KeyFactory.getInstance("RSA");
                byte[] encodedKey = Base64.decode(pubKey, Base64.DEFAULT);
                RSAPublicKey publicKey = (RSAPublicKey) mFac
                    .generatePublic(new X509EncodedKeySpec(encodedKey));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                byte[] b = str.getBytes();
                b = cipher.doFinal(b);
                // The ciphertext is Base64-encoded through CipherUtil, while decryption decodes
                // its input with android.util.Base64.
                return CipherUtil.encodeBase64(b);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }

    }
}
