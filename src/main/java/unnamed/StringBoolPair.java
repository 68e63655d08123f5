package unnamed;

public final class StringBoolPair {
    public final String text;
    public final boolean flag;

    public StringBoolPair(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
