package unnamed;

import java.nio.ByteBuffer;

/**
 * Receives the encoded answer to one message on a channel.
 */
public interface BinaryReply {
    /** The encoded reply, or null for "not implemented". */
    void reply(ByteBuffer reply);
}
