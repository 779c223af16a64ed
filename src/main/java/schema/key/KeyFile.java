package schema.key;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/** The key file z_p_f.p2: base64 public key (4) and its version (6). */
public final class KeyFile extends FlatTable {

    public static KeyFile getRootAsKeyFile(ByteBuffer buffer) {
        return root(new KeyFile(), buffer);
    }
}
