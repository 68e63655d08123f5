/*
 * Three encoding kinds, each tagged with a fixed integer code from 0 to 2, plus one shared static
 * CodecFactory.
 */
package unnamed;

public enum EncodingKind {
    PLATFORM_ENCODED(0),

    JSON_ENCODED(1),

    UNEXPECTED_STRING(2);

    public final int code;

    private EncodingKind(int code) {
      this.code = code;
    }

    public static final CodecFactory lookup = new CodecFactory(27);
}
