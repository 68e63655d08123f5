package unnamed;

public final class StringTypePair {
    public final String text;
    public final EncodingKind type;

    public StringTypePair(String text, EncodingKind type) {
        this.text = text;
        this.type = type;
    }
}
