/*
 * Extension-type codec that reads and writes custom value types, with kind choosing which set of
 * types it knows. Each custom value is written as a one-byte code followed by its fields as a
 * list, and those fields are written back through writeExt. On reading, readValue decodes that
 * list, and readExt casts its elements and wraps them in the matching class. Types outside the
 * selected set go to ExtCodecBase in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * kind 0 handles EncodingKind and the two pair types, 2 handles BoolValue and BoolWrapper, and 1
 * defers to the base codec. Codes 0x81–0x83 here match 129–131 in writeExt.
 */
public final class ExtCodec extends ExtCodecBase {
    /**
     * Chosen at construction and never changed, so one instance always handles the same type set.
     */
    public final int kind;

    public ExtCodec(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * The type byte picks the class and readValue decodes the payload that writeExt produced. A
     * payload that is not a list yields null rather than an exception.
     */
    @Override
    public final Object readExt(byte type, ByteBuffer data) {
        switch (kind) {
            case 0:
                if (type == (byte) 0x81) {
                    // Codes are read as Long. A code matching no EncodingKind gives null, not an
                    // error.
                    Number num = (Long) readValue(data);
                    if (num != null) {
                        // intValue narrows the Long before matching, so for example 3L becomes 3
                        // and is compared against each EncodingKind.code in declaration order.
                        int code = num.intValue();
                        for (EncodingKind v : EncodingKind.values()) {
                            if (v.code == code) return v;
                        }
                    }
                    return null;
                } else if (type == (byte) 0x82) {
                    Object value = readValue(data);
                    List<?> list = value instanceof List ? (List<?>) value : null;
                    if (list != null) {
                        // Element order follows writeExt, with index 0 the text and index 1 the
                        // flag; a null flag fails when it is unboxed to boolean.
                        String stringValue = (String) list.get(0);
                        boolean boolValue = (Boolean) list.get(1);
                        return new StringBoolPair(stringValue, boolValue);
                    }
                    return null;
                } else if (type == (byte) 0x83) {
                    Object value = readValue(data);
                    List<?> list = value instanceof List ? (List<?>) value : null;
                    if (list != null) {
                        String stringValue = (String) list.get(0);
                        // This element was itself written through writeExt as an EncodingKind, so
                        // readValue has already turned it back into the enum.
                        EncodingKind typeValue = (EncodingKind) list.get(1);
                        return new StringTypePair(stringValue, typeValue);
                    }
                    return null;
                }
                return super.readExt(type, data);
            case 1:
                return super.readExt(type, data);
            // Reached for every kind other than 0 and 1, where 0x81 and 0x82 stand for BoolValue
            // and BoolWrapper, byte codes that kind 0 gives to other types.
            default:
                if (type == (byte) 0x81) {
                    Object value = readValue(data);
                    List<?> list = value instanceof List ? (List<?>) value : null;
                    if (list != null) {
                        // Kept as a boxed Boolean, so a null element is passed on as null instead
                        // of failing.
                        Boolean boolValue = (Boolean) list.get(0);
                        return new BoolValue(boolValue);
                    }
                    return null;
                } else if (type == (byte) 0x82) {
                    Object value = readValue(data);
                    List<?> list = value instanceof List ? (List<?>) value : null;
                    if (list != null) {
                        Boolean boolValue = (Boolean) list.get(0);
                        return new BoolWrapper(boolValue);
                    }
                    return null;
                }
                return super.readExt(type, data);
        }
    }

    /**
     * Each matched value gets its code byte and then its fields, written through writeExt itself,
     * so a nested custom value such as the EncodingKind inside StringTypePair gets its own code
     * byte.
     */
    @Override
    public void writeExt(Packer out, Object value) {
        switch (kind) {
            case 0:
                if (value instanceof EncodingKind) {
                    // The code is widened to long so that readExt's cast to Long holds when it is
                    // read back.
                    out.write(129);
                    writeExt(out, (long) ((EncodingKind) value).code);
                } else if (value instanceof StringBoolPair) {
                    out.write(130);
                    StringBoolPair pair = (StringBoolPair) value;
                    // Fields go out as a two-element list, text first, in the index order readExt
                    // reads them.
                    writeExt(out, ListFactory.of(new Object[]{pair.text, pair.flag}));
                } else if (value instanceof StringTypePair) {
                    out.write(131);
                    StringTypePair pair = (StringTypePair) value;
                    writeExt(out, ListFactory.of(new Object[]{pair.text, pair.type}));
                } else {
                    super.writeExt(out, value);
                }
                return;
            case 2:
                if (value instanceof BoolValue) {
                    out.write(129);
                    // A single field is still wrapped in a one-element list because readExt reads
                    // index 0 of a list.
                    writeExt(out, Values.listOf(((BoolValue) value).value));
                } else if (value instanceof BoolWrapper) {
                    out.write(130);
                    writeExt(out, Values.listOf(((BoolWrapper) value).value));
                } else {
                    super.writeExt(out, value);
                }
                return;
            // Kind 1, and any kind besides 0 and 2, writes only the base codec's types.
            default:
                super.writeExt(out, value);
                return;
        }
    }
}
