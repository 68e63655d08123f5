/*
 * Converts values to and from a tagged byte layout. Each value is one type byte followed by its
 * payload, and sizes take 1, 3 or 5 bytes. encodeMessage and decodeMessage frame a whole message;
 * a success reply is a list of one result, an error reply a list of three parts, and a method call
 * arrives as a two-item list. Every value is read through readValue, which passes the type byte to
 * readExt, so a subclass that overrides readExt and writeExt also handles its own types nested
 * inside lists and maps.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard message codec: null, Boolean, Integer, Long, Double, String, byte[], List and Map, in
 * little-endian order. Subclasses add their own types through readExt and writeExt.
 */
public class ExtCodecBase implements MessageCodec {

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message encodes to a null buffer rather than a type-0 byte, and decodeMessage
        // maps a null buffer back to null.
        if (message == null) return null;
        Packer out = new Packer();
        writeExt(out, message);
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        // This sets the byte order on the caller's own buffer, and the change stays for anyone who
        // reads it afterwards.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        // Bytes left over after one complete value are treated as corruption, so a message must
        // hold exactly one top-level value.
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    /** A success reply: [result]. */
    public ByteBuffer encodeSuccess(Object result) {
        return encodeMessage(Arrays.asList(result));
    }

    /** An error reply: [code, message, details]. */
    public ByteBuffer encodeError(String errorCode, String errorMessage, Object errorDetails) {
        return encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails));
    }

    /** A call travels as [method, arguments]. */
    public MethodCall decodeMethodCall(ByteBuffer message) {
        // The decoded value must be a List, with the method name at index 0 and the arguments at
        // index 1; other shapes fail with a cast or index exception.
        List<?> call = (List<?>) decodeMessage(message);
        return new MethodCall(call.get(0), call.get(1));
    }

    public final Object readValue(ByteBuffer buffer) {
        return readExt(buffer.get(), buffer);
    }

    public Object readExt(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                // Rounds the position up to a multiple of 8 to skip the writer's padding. For
                // example, position 5 becomes (5 + 7) & ~7 = 8, and position 8 stays at 8.
                buffer.position((buffer.position() + 7) & ~7);
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new LinkedHashMap<>();
                // Java evaluates the arguments left to right, so each key is read before its
                // value. A repeated key keeps the last value read.
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    public void writeExt(Packer out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            out.write(3);
            out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) value).array());
        } else if (value instanceof Long) {
            out.write(4);
            out.writeBytes(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value).array());
        } else if (value instanceof Double) {
            out.write(6);
            while (out.size() % 8 != 0) out.write(0);
            out.writeBytes(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble((Double) value).array());
        } else if (value instanceof String) {
            out.write(7);
            writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(8);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof List) {
            out.write(12);
            writeSize(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) writeExt(out, item);
        } else if (value instanceof Map) {
            out.write(13);
            writeSize(out, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeExt(out, entry.getKey());
                writeExt(out, entry.getValue());
            }
        } else {
            // Any type not listed above, such as Float or a Set, is rejected. Writing stops at
            // that point, partway through the output.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static void writeBytes(Packer out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.writeBytes(bytes);
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    /** Below 254 in one byte; 254 then two bytes; 255 then four. */
    private static void writeSize(Packer out, int size) {
        // For example, 200 takes one byte; 300 becomes 254 followed by 0x2C 0x01; 70000 becomes
        // 255 followed by four little-endian bytes.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            out.writeBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putChar((char) size).array());
        } else {
            out.write(255);
            out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size).array());
        }
    }

    private static int readSize(ByteBuffer buffer) {
        // Masking with 0xff reads the marker as unsigned, so 254 and 255 can be seen. getChar then
        // reads an unsigned 16-bit size.
        int size = buffer.get() & 0xff;
        if (size < 254) return size;
        return size == 254 ? buffer.getChar() : buffer.getInt();
    }
}
