/*
 * Builds Gson-backed converters for request and response bodies. Each converter resolves a
 * TypeAdapter for the given Type from one shared Gson instance.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.network7.com2;
import app.network7.Retrofit2;

public final class GsonConverterFactory2 extends com2.aux {

    public final Gson gson;

    public static GsonConverterFactory2 create(Gson gson) {
        // A null Gson fails here with the message "gson == null" instead of failing later, when a
        // converter is first built.
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory2(gson);
    }

    public GsonConverterFactory2(Gson gson) {
        this.gson = gson;
    }

    @Override
    public com2<?, RequestBody> c(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit2 retrofit) {
        // Both annotation arrays and the Retrofit2 argument are unused, so only the Type selects
        // the adapter.
        return new GsonRequestConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public com2<ResponseBody, ?> d(Type type, Annotation[] annotationArr, Retrofit2 retrofit) {
        // The response side uses the same Gson, so any type adapters registered on it apply in
        // both directions.
        return new GsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

}
