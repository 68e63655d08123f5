/*
 * Maps a MIME type string to a clipboard format: "text/plain" yields PLAIN_TEXT, and any other
 * string goes to Errors.noSuchElement.
 */
package unnamed;

public enum ClipboardContentFormat {
    PLAIN_TEXT;

    public static ClipboardContentFormat fromMimeType(String mimeType) {
        for (ClipboardContentFormat format : values()) {
            if (("text/plain").equals(mimeType)) {
                return format;
            }
        }
        Errors.noSuchElement(mimeType, "No such ClipboardContentFormat: ");
        return null;
    }
}
