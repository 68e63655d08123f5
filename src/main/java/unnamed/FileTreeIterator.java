package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Goes through a walk's files with each folder's children before the folder, so deleting in this
 * order empties it.
 */
public final class FileTreeIterator implements Iterator<File> {
    private final Iterator<File> files;

    public FileTreeIterator(FileTreeWalk walk) {
        // The whole tree is listed up front, so files added later are not seen.
        List<File> order = new ArrayList<>();
        add(walk.root, order);
        files = order.iterator();
    }

    private static void add(File file, List<File> order) {
        // listFiles is null for a plain file or an unreadable folder; both are added as leaves.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) add(child, order);
        }
        // Added after its children, so the deepest files come first.
        order.add(file);
    }

    @Override
    public final boolean hasNext() {
        return files.hasNext();
    }

    @Override
    public final File next() {
        return files.next();
    }
}
