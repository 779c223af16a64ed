package org.galsatia.device;

public final class UserAgentUtils {

    /**
     * A header value may only hold tab and printable ASCII; any other character (a device model in
     * another script, say) becomes '?'.
     */
    public static String sanitize(String userAgent) {
        StringBuilder sb = new StringBuilder(userAgent.length());
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            sb.append(c == '\t' || (c >= 0x20 && c < 0x7f) ? c : '?');
        }
        return sb.toString();
    }
}
