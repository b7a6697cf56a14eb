package app.network7;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Stand-in for the converter of the app's bundled Retrofit copy; {@link aux} is its factory, with
 * c for request bodies and d for response bodies. {@link Retrofit2} hands both on to a served
 * retrofit2.Converter.Factory.
 */
public interface com2<F, T> {
    T convert(F value) throws IOException;

    abstract class aux {
        public com2<?, RequestBody> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit2 retrofit) {
            return null;
        }

        public com2<ResponseBody, ?> d(Type type, Annotation[] annotations, Retrofit2 retrofit) {
            return null;
        }
    }
}
