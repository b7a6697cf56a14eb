/*
 * Reads a response body as JSON into a value of type T through a Gson TypeAdapter. It requires the
 * adapter to consume the whole document.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import app.network7.com2;

public final class GsonResponseConverter<T> implements com2<ResponseBody, T> {

    public final Gson gson;

    public final TypeAdapter<T> adapter;

    public GsonResponseConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // gson.newJsonReader applies this Gson instance's reader settings, such as leniency, to
        // the body's character stream.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read(jsonReader);
            // Any content after the first top-level value fails the call instead of being silently
            // ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The finally block closes the body both on success and on every failure path,
            // including the not-fully-consumed check.
            value.close();
        }
    }

}
