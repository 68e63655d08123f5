package unnamed;

import com.frostwire.jlibtorrent.swig.int_vector;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;

public final class VectorUtils {
    /** libtorrent's priorities stop at 7 (top priority). */
    public static int priorityOf(int level) {
        return Math.min(level, 7);
    }

    public static int_vector toIntVector(int[] values) {
        int_vector vector = new int_vector(libtorrent_jni.new_int_vector());
        for (int value : values) {
            libtorrent_jni.int_vector_push_back(vector.swigCPtr, vector, value);
        }
        return vector;
    }
}
