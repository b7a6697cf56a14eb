/*
 * Holds one schema entry (a tag, a URL and filter keys) and converts it to and from JSON with the
 * keys "t", "url" and "nf". fromJson reads the fields and passes the "nf" array to parseFilters,
 * which builds a map of SchemaKey objects keyed by name. writeTo emits the same layout into a
 * shared JSONStringer, so the entry can be nested inside a larger document. equals and hashCode
 * both use tag, url and filters.
 */
package app.schema;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SchemaEntry {

    /**
     * Tag name
     */
    public String tag;
    /**
     * URL
     */
    public String url;
    /**
     * Filters, keyed by name
     */
    public Map<String, SchemaKey> filters;

    public static SchemaEntry fromJson(JSONObject node) {
        if (node == null) return null;
        SchemaEntry entry = new SchemaEntry();
        entry.tag = node.optString("t");
        entry.url = node.optString("url");
        entry.filters = parseFilters(node.optJSONArray("nf"));
        return entry;
    }

    /**
     * Returns null rather than an empty map for a null or empty array. Rows that are not objects
     * are skipped, and a later key with the same name replaces an earlier one:
     * [{"k":"a"},{"k":"a"}] yields one entry. A row without "k" is stored under "".
     */
    public static Map<String, SchemaKey> parseFilters(JSONArray filters) {

        if (filters != null && filters.length() > 0) {
            int len = filters.length();
            Map<String, SchemaKey> map = new HashMap<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject row = filters.optJSONObject(i);
                if (row == null) {
                    continue;
                }
                SchemaKey aKey = SchemaKey.fromJson(row);
                if (aKey != null) {
                    map.put(aKey.getName(), aKey);
                }
            }
            return map;
        }

        return null;
    }

    /**
     * "nf" is written even when there are no filters, as an empty array, which parseFilters reads
     * back as null filters.
     */
    public void writeTo(JSONStringer writer) throws JSONException {
        writer.object()
                .key("t").value(tag)
                .key("url").value(url)
                .key("nf").array();

        if (filters != null && !filters.isEmpty()) {
            for (Map.Entry<String, SchemaKey> pairs1 : filters.entrySet()) {
                SchemaKey key = pairs1.getValue();
                key.writeTo(writer);
            }
        }

        writer.endArray().endObject();
    }

    /**
     * Compares two entries.
     *
     * @param o other entry
     * @return true if two objects have equal fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SchemaEntry that = (SchemaEntry) o;
        // A null filter map equals only another null map, not an empty one.
        return TextUtils.equals(tag, that.tag)
                && TextUtils.equals(url, that.url)
                && (filters == that.filters
                || (filters != null && filters.equals(that.filters)));
    }

    public Map<String, SchemaKey> getFilters() {
        return filters;
    }

    /**
     * Get hash code
     * @return hash code
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{tag, url, filters});
    }
}
