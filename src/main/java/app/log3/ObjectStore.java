/*
 * A concurrent integer-keyed object map; ConcurrentHashMap rejects null keys and values.
 */
package app.log3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStore {
    public Map<Integer, Object> values = new ConcurrentHashMap<>();
}
