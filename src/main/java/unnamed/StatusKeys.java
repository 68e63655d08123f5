package unnamed;

import java.util.Collections;
import java.util.Map;

public final class StatusKeys {
    /** An event with no payload. */
    public static final Map EMPTY = Collections.emptyMap();
}
