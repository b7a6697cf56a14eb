/*
 * Maps a requested result class to the converter that produces it, pre-filled at construction with
 * string and JSON converters. Lookups go through getConverter, keyed on the exact class.
 */
package net.calranix;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

public class ConverterRegistry extends ConverterProvider {
    /**
     * Public and mutable, so other code can add or replace converters. A ConcurrentHashMap rejects
     * null keys, so a lookup with null throws NullPointerException.
     */
    public Map<Class<?>, IResponseConvert<?>> converters = new ConcurrentHashMap<>();

    public ConverterRegistry() {
        converters.put(String.class, new StringResponseConverter());
        // Requests for Object also get the string converter, so their results arrive as String.
        converters.put(Object.class, new StringResponseConverter());
        converters.put(JSONObject.class, new JsonResponseConverter());
    }

    public static ConverterRegistry create() {
        return new ConverterRegistry();
    }

    @Override
    public <T> IResponseConvert<T> getConverter(Class<T> clazz) {
        // The lookup uses the exact class, with no fallback to superclasses, so an unregistered
        // class such as Integer.class gives null. The cast is unchecked.
        return (IResponseConvert<T>) converters.get(clazz);
    }
}
