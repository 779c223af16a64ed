package com.albeno.security;

/**
 * Stand-in for the antivirus engine SDK (not the real one): the verdict on one scanned file.
 */
public class ScanResult {
    /** The stand-in reports every file as not found to be a risk. */
    public static final int STATUS_SAFE = 0;

    public final String path;
    public final int securityStatus;

    public ScanResult(String path, int securityStatus) {
        this.path = path;
        this.securityStatus = securityStatus;
    }
}
