/*
 * Mutable bean pairing a string key and value with a map of extra string entries, exposed both as
 * public fields and through getters and setters.
 */
package app.kv;

import java.util.HashMap;
import java.util.Map;

public class KeyValueHolder {
    public String value;
    public String key;
    public Map<String, String> extras;
    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    {
        // Instance initializer: every new holder starts with an empty HashMap of extras.
        extras = new HashMap<>();
    }
}
