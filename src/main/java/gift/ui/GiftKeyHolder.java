/*
 * Holds one process-wide string key in a static instance. Callers set, read and clear it, and it
 * starts as null.
 */
package gift.ui;

public class GiftKeyHolder {
    public static GiftKeyHolder instance = new GiftKeyHolder();

    public static GiftKeyHolder getInstance() {
        return instance;
    }

    public String key;

    public String getKey() {
        return key;
    }

    public void clear() {
        key = null;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
