package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * The bytes that a codec writes.
 */
public final class Packer extends ByteArrayOutputStream {
}
