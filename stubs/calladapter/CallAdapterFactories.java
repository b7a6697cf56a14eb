package calladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

import cj0.com5;
import cj0.lpt2;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Stand-in for Retrofit's RxJava 2 call adapter factory under the name that the project uses: a
 * service method returning com5 (Observable) or lpt2 (Single) gets the adapter that
 * RxJava2CallAdapterFactory makes for the RxJava type, wrapped in the stand-in.
 */
public final class CallAdapterFactories extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory rxFactory = RxJava2CallAdapterFactory.create();

    public static CallAdapterFactories create() {
        return new CallAdapterFactories();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = getRawType(returnType);
        final boolean single;
        if (raw == com5.class) {
            single = false;
        } else if (raw == lpt2.class) {
            single = true;
        } else {
            return null;
        }
        Type item = returnType instanceof ParameterizedType
                ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
        Type rxType = TypeToken.getParameterized(single ? io.reactivex.Single.class : io.reactivex.Observable.class, item).getType();
        final CallAdapter<Object, Object> inner = (CallAdapter<Object, Object>) rxFactory.get(rxType, annotations, retrofit);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return inner.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object adapted = inner.adapt(call);
                return single ? new lpt2<>((io.reactivex.Single<Object>) adapted)
                        : new com5<>((io.reactivex.Observable<Object>) adapted);
            }
        };
    }
}
