package converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.google.gson.Gson;

import app.network7.Retrofit2;
import app.network7.com2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the Gson converter factory of the app's bundled Retrofit copy under its shortened
 * name (f(gson) creates it): it hands on to the served retrofit2 GsonConverterFactory.
 */
public final class aux extends com2.aux {

    private final GsonConverterFactory factory;

    private aux(Gson gson) {
        factory = GsonConverterFactory.create(gson);
    }

    public static aux f(Gson gson) {
        return new aux(gson);
    }

    @Override
    public com2<?, RequestBody> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit2 retrofit) {
        final retrofit2.Converter<?, RequestBody> converter =
                factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit == null ? null : retrofit.retrofit);
        return converter == null ? null : value -> ((retrofit2.Converter<Object, RequestBody>) converter).convert(value);
    }

    @Override
    public com2<ResponseBody, ?> d(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        final retrofit2.Converter<ResponseBody, ?> converter =
                factory.responseBodyConverter(type, annotations, retrofit == null ? null : retrofit.retrofit);
        return converter == null ? null : converter::convert;
    }
}
