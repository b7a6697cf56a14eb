package yp;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

import app.network7.CallAdapter;
import app.network7.Request2;
import app.network7.Retrofit2;

import cj0.com5;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Stand-in for the RxJava 2 call adapter factory of the app's bundled Retrofit copy under its
 * shortened name (d() creates it): a service method returning com5 (Observable) gets the adapter
 * that the served RxJava2CallAdapterFactory makes, wrapped in the stand-in.
 */
public final class com4 extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory rxFactory = RxJava2CallAdapterFactory.create();

    public static com4 d() {
        return new com4();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit2 retrofit2) {
        if (getRawType(returnType) != com5.class) {
            return null;
        }
        Type item = returnType instanceof ParameterizedType
                ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
        Type rxType = TypeToken.getParameterized(io.reactivex.Observable.class, item).getType();
        final retrofit2.CallAdapter<Object, Object> inner =
                (retrofit2.CallAdapter<Object, Object>) rxFactory.get(rxType, annotations, retrofit2.retrofit);
        return new CallAdapter<Object, com5<Object>>() {
            @Override
            public Type responseType() {
                return inner.responseType();
            }

            @Override
            public com5<Object> adapt(Request2<Object> call) {
                return new com5<>((io.reactivex.Observable<Object>) inner.adapt(call.call));
            }
        };
    }
}
