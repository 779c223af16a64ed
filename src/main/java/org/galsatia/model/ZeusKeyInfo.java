package org.galsatia.model;

/**
 * An RSA public key (X.509 bytes) and the version the server knows it by.
 */
public final class ZeusKeyInfo {
    public final byte version;
    public final byte[] key;

    public ZeusKeyInfo(byte version, byte[] key) {
        this.version = version;
        this.key = key;
    }
}
