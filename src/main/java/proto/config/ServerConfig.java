package proto.config;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/**
 * neptune_plus.p2: activation server (4), its count (6) and path (8); update server (10), its
 * count (12) and path (14); the base64 RSA public key (22).
 */
public final class ServerConfig extends FlatTable {

    public static ServerConfig getRootAsServerConfig(ByteBuffer buffer) {
        return root(new ServerConfig(), buffer);
    }

    public String updatePath() {
        return string(14);
    }
}
