/*
 * Holds a tag fixed at construction and an optional string map of extras, null until setExtras.
 */
package app.rtc.stats;

import java.util.Map;

public class ExtraParams2 {

    public String tag;
    public Map<String, String> extras;

    public ExtraParams2(String tag) {
        this.tag = tag;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
