package webview.bridge;

/**
 * Json builder
 */
public class JsonBuilder {
    /**
     * Callers may write to this object directly, bypassing put.
     */
    public final SafeJson json;

    /**
     * Constructor function, create a empty json object.
     */
    public JsonBuilder() {
        this(new SafeJson());
    }

    /**
     * Constructor function, create a builder with a json object.
     *
     * @param json source json object.
     */
    public JsonBuilder(SafeJson json) {
        this.json = json;
    }

    /**
     * Return raw json object.
     *
     * @return raw json object.
     */
    public SafeJson getJson() {
        return json;
    }

    /**
     * Add field name/value to json.
     *
     * @param name  field name.
     * @param value field value.
     * @return this instance.
     */
    public JsonBuilder put(String name, Object value) {
        // Every failure is swallowed so chained calls never break. A rejected value is simply left
        // out.
        try {
            json.put(name, value);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Add field name/value to json.
     *
     * @param name  field name.
     * @param value field value.
     * @return this instance.
     */
    public JsonBuilder add(String name, Object value) {
        return put(name, value);
    }

    /**
     * Add field to json.
     *
     * @param name    field name.
     * @param builder json builder.
     * @return this instance.
     */
    public JsonBuilder putBuilder(String name, JsonBuilder builder) {
        // Stores the other builder's object itself, so later changes to that builder show up here
        // too. A null builder throws before the try.
        return put(name, builder.getJson());
    }

    /**
     * Add field to json.
     *
     * @param name  field name.
     * @param value field value.
     * @return this instance.
     */
    public JsonBuilder putBoolean(String name, boolean value) {
        return put(name, value);
    }

    /**
     * Return stringify json object.
     *
     * @return stringify json object.
     */
    @Override
    public String
    toString() {
        return json.toString();
    }
}
