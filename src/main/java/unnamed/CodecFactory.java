/*
 * Holds a kind number and has no behaviour of its own.
 */
package unnamed;

public final class CodecFactory {
    public final int kind;

    public CodecFactory(int kind) {
        this.kind = kind;
    }
}
