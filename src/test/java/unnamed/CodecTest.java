package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CodecTest {
    private static Object roundTrip(int kind, Object value) {
        ExtCodec codec = new ExtCodec(kind);
        return codec.decodeMessage(codec.encodeMessage(value));
    }

    @Test
    public void standardValuesKeepTheirTypes() {
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("k", 1);
        map.put(2L, "v");
        List<Object> values = Arrays.asList(null, true, false, 7, 7L, 2.5, "й".repeat(300),
                Arrays.asList(1, "x"), map);
        for (int kind = 0; kind < 3; kind++) {
            assertEquals(values, roundTrip(kind, values));
            assertArrayEquals(new byte[]{1, 2}, (byte[]) roundTrip(kind, new byte[]{1, 2}));
        }
    }

    @Test
    public void kindZeroCarriesEncodingKindsAndPairs() {
        assertEquals(EncodingKind.JSON_ENCODED, roundTrip(0, EncodingKind.JSON_ENCODED));
        StringBoolPair bool = (StringBoolPair) roundTrip(0, new StringBoolPair("a", true));
        assertEquals("a", bool.text);
        assertEquals(true, bool.flag);
        StringTypePair typed = (StringTypePair) roundTrip(0, new StringTypePair("b", EncodingKind.UNEXPECTED_STRING));
        assertEquals("b", typed.text);
        assertEquals(EncodingKind.UNEXPECTED_STRING, typed.type);
        // A code that matches no EncodingKind reads as null.
        ByteBuffer unknown = ByteBuffer.wrap(new byte[]{(byte) 0x81, 4, 9, 0, 0, 0, 0, 0, 0, 0});
        assertNull(new ExtCodec(0).decodeMessage(unknown));
    }

    @Test
    public void kindTwoCarriesTheWakelockValues() {
        assertEquals(true, ((BoolValue) roundTrip(2, new BoolValue(true))).value);
        assertEquals(false, ((BoolWrapper) roundTrip(2, new BoolWrapper(false))).value);
    }

    @Test
    public void repliesAndCallsAreLists() {
        ExtCodec codec = new ExtCodec(1);
        assertEquals(Collections.singletonList(3), codec.decodeMessage(codec.encodeSuccess(3)));
        assertEquals(Arrays.asList("c", "m", null), codec.decodeMessage(codec.encodeError("c", "m", null)));
        MethodCall call = codec.decodeMethodCall(codec.encodeMessage(Arrays.asList("selectFile", Collections.singletonMap("index", 2))));
        assertEquals("selectFile", call.method);
        assertEquals(2, call.argument("index"));
    }
}
