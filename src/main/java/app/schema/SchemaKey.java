package app.schema;

import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Schema key definition.
 */
public class SchemaKey {

    /**
     * Key name
     */
    public String name;

    /**
     * Parse key from JSON object.
     * @param row JSON object to parse from
     * @return parsed key
     */
    public static SchemaKey fromJson(JSONObject row) {
        // A null row gives null. A missing "k" gives an empty name, because optString falls back
        // to an empty string.
        if (row == null) return null;
        SchemaKey aKey = new SchemaKey();
        aKey.name = row.optString("k");
        return aKey;
    }

    /**
     * Write key to the JSON writer.
     * @param writer    writer instance
     * @throws JSONException if json write error
     */
    public void writeTo(JSONStringer writer) throws JSONException {
        // Writes the same one-field shape that fromJson reads, so a key survives a round trip.
        writer.object()
                .key("k").value(name)
                .endObject();
    }

    /**
     * Compares two keys.
     *
     * @param o other key
     * @return true if two objects have equal fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SchemaKey aKey = (SchemaKey) o;
        return TextUtils.equals(name, aKey.name);
    }

    public String getName() {
        return name;
    }

    /**
     * Get hash code
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Hashes only name, matching equals; a null name is allowed.
        return Arrays.hashCode(new Object[]{name});
    }

}
