package com.albeno.security;

/**
 * Stand-in for the antivirus engine SDK (not the real one): gets a scan's verdict or its error.
 */
public interface SecurityScanListener {
    void onScanResult(ScanResult scanResult);

    void onScanError(Throwable error);
}
