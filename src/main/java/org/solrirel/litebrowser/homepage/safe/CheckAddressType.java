/*
 * Integer codes for a URL check result: failed, safe, malicious or phishing.
 */
package org.solrirel.litebrowser.homepage.safe;

public class CheckAddressType {

    public static final int CHECK_TYPE_ADDRESS_FAILED = 0;

    public static final int CHECK_TYPE_ADDRESS_SAFE_URL = 1;

    public static final int CHECK_TYPE_ADDRESS_MALICIOUS_URL = 2;

    public static final int CHECK_TYPE_ADDRESS_PHISHING_URL = 3;

}
