/*
 * Builds maps from Pair arrays.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Params {
    /** A map in the pairs' order. */
    public static Map mapOf(Pair[] pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            // A repeated key takes the later pair's value but keeps the position where it first
            // appeared, as LinkedHashMap does.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
