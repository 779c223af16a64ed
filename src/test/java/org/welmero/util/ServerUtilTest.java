package org.welmero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerUtilTest {

    @Test
    public void aMirrorPatternPicksOneOfItsCountAndAPlainServerStaysAsItIs() {
        String picked = ServerUtil.selectServer("https://a%d.example.com", 3);
        assertTrue(picked, picked.matches("https://a[123]\\.example\\.com"));
        assertEquals("https://b.example.com", ServerUtil.selectServer("https://b.example.com", 3));
    }
}
