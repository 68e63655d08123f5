package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class IoUtils {
    /**
     * The caller must close the returned stream.
     */
    public static FileInputStream openInput(File file) throws IOException {
        return new FileInputStream(file);
    }

    /** All of the stream's bytes; size is only the expected length. */
    public static byte[] readFully(FileInputStream input, long size) throws IOException {
        return input.readAllBytes();
    }
}
