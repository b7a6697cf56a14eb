/*
 * Keeps one static parameter map shared by all instances; the constructor creates it only when the
 * new instance is enabled.
 */
package fingerprint3;

import java.util.HashMap;
import java.util.Map;

public class ParamCache {
    public static Map<String, Object> paramMap;
    public boolean enabled = false;

    public ParamCache(int capacity, String name) {
        if (!this.enabled) {
            return;
        }
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
    }
}
