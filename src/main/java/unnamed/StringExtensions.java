package unnamed;

public final class StringExtensions {
    /** Empty or white space only. */
    public static boolean isBlank(String text) {
        return Strings.trim(text).length() == 0;
    }
}
