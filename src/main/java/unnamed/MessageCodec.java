/*
 * Converts between values and ByteBuffers in both directions; ExtCodecBase implements it.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
