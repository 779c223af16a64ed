package org.ellalor.account.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.obvabex.common.utils.ConvertUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    private static Response loginReply(KeyPair signer, String psu, String signed) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, signer.getPrivate());
        String pms = Base64.encodeToString(cipher.doFinal(signed.getBytes("UTF-8")), Base64.NO_WRAP);
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/v2/user/login").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .addHeader("Set-Cookie", "psu=" + psu + "; Path=/")
                .addHeader("Set-Cookie", "pms=" + URLEncoder.encode(pms, "UTF-8") + "; Path=/")
                .build();
    }

    @Test
    public void onlyASessionSignedByTheServersKeyForThisPsuIsTaken() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair server = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        String serverKey = Base64.encodeToString(server.getPublic().getEncoded(), Base64.NO_WRAP);
        String psu = "a1b2c3";

        Map<String, String> cookies = SessionHelper.extractLoginCookies(
                loginReply(server, psu, ConvertUtil.getMD5(psu) + "|1700000000"), serverKey);
        assertEquals(psu, cookies.get("psu"));
        assertEquals("1700000000", cookies.get("servertime"));

        assertNull(SessionHelper.extractLoginCookies(
                loginReply(other, psu, ConvertUtil.getMD5(psu) + "|1700000000"), serverKey));
        assertNull(SessionHelper.extractLoginCookies(
                loginReply(server, psu, ConvertUtil.getMD5("another") + "|1700000000"), serverKey));
    }
}
