package unnamed;

import java.io.File;

/**
 * The files under a root, the root included.
 */
public final class FileTreeWalk {
    /**
     * The starting file of the walk; FileTreeIterator yields it last.
     */
    public final File root;

    public FileTreeWalk(File root) {
        this.root = root;
    }
}
