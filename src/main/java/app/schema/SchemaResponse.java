/*
 * Holds a whole schema: response code, data version, tag-keyed entries, and cache metadata (bundle
 * version, test flag, schema version). fromJson reads the {"code","data":{"v","e"},"ext"} layout,
 * toJson writes the same layout, and buildResponse writes a minimal one with an empty data object.
 * merge overlays a diff's entries onto the current ones. equals and hashCode consider only version
 * and entries.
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

import util.log2.LogHelper;

/**
 * Schema definition.
 */
public class SchemaResponse {

    /**
     * response code
     */
    public String code;
    /**
     * Schema data
     */
    public Map<String, SchemaEntry> entries;
    /**
     * Schema data version
     */
    public String version;
    /**
     * app version of cache file
     */
    public String bundleVersion = "";
    /**
     * Test mode switch OFF by default
     */
    public boolean test = false;
    /**
     * Schema version.
     */
    public String schemaVersion = "";

    /**
     * Builds a placeholder document with an empty "data" object, so fromJson on its result returns
     * null. A null bv is written as "", and null is returned if writing fails.
     */
    public static String buildResponse(String status, String bv, boolean test) {
        try {
            return new JSONStringer()
                    .object()
                    .key("code").value(status)
                    .key("data").object().endObject()
                    .key("ext").object()
                    .key("bv").value(bv != null ? bv : "")
                    .key("test").value(test)
                    .endObject()
                    .endObject()
                    .toString();
        } catch (JSONException e) {
            LogHelper.errorThrowable(SchemaManager.TAG, e);
        }
        return null;
    }

    /**
     * Parse schema from JSON object.
     * @param schemaResp JSON object
     * @return schema structure
     */
    public static SchemaResponse fromJson(JSONObject schemaResp) {
        // The ignore status is checked before anything else, so such a response is null even if it
        // carries data.
        String status = schemaResp.optString("code");
        if (SchemaManager.IGNORE.equals(status)) {
            LogHelper.info(SchemaManager.TAG, "Parsing ignored data!");
            return null;
        }
        // A missing "data" object, or a missing or empty "e" array, gives null:
        // {"code":"E0001","data":{"v":"3","e":[]}} parses to null, not to an empty schema.
        JSONObject data = schemaResp.optJSONObject("data");
        if (data == null) return null;
        JSONArray entriesArray = data.optJSONArray("e");

        if (entriesArray != null && entriesArray.length() > 0) {
            SchemaResponse schemaData = new SchemaResponse();
            schemaData.code = status;
            schemaData.version = data.optString("v");
            int len = entriesArray.length();
            schemaData.entries = new HashMap<>(len);
            for (int i = 0; i < len; i++) {
                SchemaEntry anEntry = SchemaEntry.fromJson(entriesArray.optJSONObject(i));
                // Entries without a tag are dropped; a repeated tag keeps the last entry read.
                if (anEntry != null && !TextUtils.isEmpty(anEntry.tag)) {
                    schemaData.entries.put(anEntry.tag, anEntry);
                }
            }

            // Without "ext", the defaults stay: empty bundleVersion, test false, empty
            // schemaVersion.
            JSONObject ext = schemaResp.optJSONObject("ext");
            if (ext != null) {
                schemaData.bundleVersion = ext.optString("bv", "");
                schemaData.test = ext.optBoolean("test", false);
                schemaData.schemaVersion = ext.optString("schema_v", "");
            }
            return schemaData;
        }
        return null;
    }

    /**
     * Convert schema to JSON.
     * @return json string
     */
    public String toJson() {
        JSONStringer obj;
        try {
            obj = new JSONStringer()
                    .object()
                    .key("code").value(code)
                    .key("data").object()
                    .key("v").value(version)
                    .key("e").array();

            // Null entry values are skipped, so they vanish on the next read.
            if (entries != null && !entries.isEmpty()) {
                for (Map.Entry<String, SchemaEntry> pairs : entries.entrySet()) {
                    SchemaEntry entry = pairs.getValue();
                    if (entry == null) continue;
                    entry.writeTo(obj);
                }
            }

            // Null bundleVersion or schemaVersion is written as "", matching the defaults fromJson
            // uses when reading.
            obj.endArray()
                    .endObject()
                    .key("ext").object()
                    .key("bv").value(bundleVersion != null ? bundleVersion : "")
                    .key("test").value(test)
                    .key("schema_v").value(schemaVersion != null ? schemaVersion : "")
                    .endObject()
                    .endObject();
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get {@link SchemaEntry} by tag.
     * @param tag schema entry tag
     * @return SchemaEntry instance
     */
    public SchemaEntry getEntry(String tag) {
        // An empty tag, or no entries at all, gives null.
        if (TextUtils.isEmpty(tag)) return null;
        return entries != null && !entries.isEmpty() ? entries.get(tag) : null;
    }

    /**
     * Merge new data from SchemaResponse.
     * @param schema new schema data
     */
    public void merge(SchemaResponse schema) {
        // A null or entry-less diff is a no-op, so even its version is not taken.
        if (schema == null || schema.entries == null || schema.entries.isEmpty()) return;
        // Example: current {a,b} at v1 merged with {b',c} at v2 gives {a,b',c} at v2; incoming
        // entries win on the same tag.
        version = schema.version;

        if (entries != null && !entries.isEmpty()) {
            entries.putAll(schema.entries);
        } else {
            // With no current entries, the diff's map object itself is adopted, so both responses
            // then share one map.
            entries = schema.entries;
        }
    }

    /**
     * Compares two schemas.
     *
     * @param o other schema
     * @return true if two objects have equal fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SchemaResponse that = (SchemaResponse) o;
        // code, bundleVersion, test and schemaVersion are ignored here, so two schemas differing
        // only in cache metadata compare equal.
        return TextUtils.equals(version, that.version)
                && (entries == that.entries
                || (entries != null && entries.equals(that.entries)));
    }

    /**
     * Get version
     * @return version string
     */
    public String getVersion() {
        // Never returns null, so callers can append it directly.
        return version != null ? version : "";
    }

    /**
     * Get hash code
     * @return hash code
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{version, entries});
    }

}
