package org.solrirel.litebrowser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void typedTextIsAnAddressOrASearch() {
        assertEquals("http://example.com/", UrlUtils.smartUrlFilter(" example.com "));
        assertEquals("http://m.example.co.uk/a?b=1", UrlUtils.smartUrlFilter("m.example.co.uk/a?b=1"));
        assertEquals("http://example.com?q=1", UrlUtils.smartUrlFilter("example.com?q=1"));
        assertEquals("http://localhost:8080/", UrlUtils.smartUrlFilter("localhost:8080"));
        assertEquals("http://192.168.0.1/", UrlUtils.smartUrlFilter("192.168.0.1"));
        assertEquals("https://example.com/x", UrlUtils.smartUrlFilter("https://example.com/x"));
        assertEquals("about:blank", UrlUtils.smartUrlFilter("about:blank"));
        assertNull(UrlUtils.smartUrlFilter("funny cats"));
        assertNull(UrlUtils.smartUrlFilter("cats"));
        assertNull(UrlUtils.smartUrlFilter("version 2.0"));
        assertNull(UrlUtils.smartUrlFilter("   "));
    }

    @Test
    public void rootDomainAndSearchSiteName() {
        assertEquals("example.com", UrlUtils.getTopDomain("m.news.example.com"));
        assertEquals("example.co.uk", UrlUtils.getTopDomain("https://www.example.co.uk/path"));
        assertEquals("10.0.0.2", UrlUtils.getTopDomain("10.0.0.2"));
        assertNull(UrlUtils.getTopDomain(""));
        assertEquals("google", UrlUtils.getDomainHostName("https://www.google.com/search?q=a"));
        assertNull(UrlUtils.getDomainHostName("file:///android_asset/blank.html"));
    }
}
