package app.network7;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Stand-in for the client of the app's bundled Retrofit copy (also named lpt6): it hands on to a
 * served retrofit2.Retrofit. Its builder, con(), takes the OkHttp client (g), the base URL (c),
 * the converter factories (b) and call adapter factories (a), and builds it (e); b(service)
 * makes a service whose methods return {@link Request2} or what an added adapter makes.
 */
public final class Retrofit2 {
    public retrofit2.Retrofit retrofit;

    public static Builder con() {
        return new Builder();
    }

    public <T> T b(Class<T> service) {
        return retrofit.create(service);
    }

    public static final class Builder {
        public final retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        public final List<com2.aux> converterFactories = new ArrayList<>();
        public final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

        public Builder g(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public Builder c(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder b(com2.aux factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder a(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Retrofit2 e() {
            final Retrofit2 client = new Retrofit2();
            for (final CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(new retrofit2.CallAdapter.Factory() {
                    @Override
                    public retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, retrofit2.Retrofit retrofit) {
                        CallAdapter<?, ?> adapter = factory.get(returnType, annotations, client);
                        return adapter == null ? null : handOn(adapter);
                    }
                });
            }
            builder.addCallAdapterFactory(new retrofit2.CallAdapter.Factory() {
                @Override
                public retrofit2.CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, retrofit2.Retrofit retrofit) {
                    if (getRawType(returnType) != Request2.class || !(returnType instanceof ParameterizedType)) {
                        return null;
                    }
                    final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
                    return new retrofit2.CallAdapter<Object, Request2<Object>>() {
                        @Override
                        public Type responseType() {
                            return responseType;
                        }

                        @Override
                        public Request2<Object> adapt(retrofit2.Call<Object> call) {
                            return new Request2<>(call);
                        }
                    };
                }
            });
            for (final com2.aux factory : converterFactories) {
                builder.addConverterFactory(new retrofit2.Converter.Factory() {
                    @Override
                    public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
                        final com2<ResponseBody, ?> converter = factory.d(type, annotations, client);
                        return converter == null ? null : (retrofit2.Converter<ResponseBody, Object>) converter::convert;
                    }

                    @Override
                    public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                                   Annotation[] methodAnnotations, retrofit2.Retrofit retrofit) {
                        final com2<?, RequestBody> converter = factory.c(type, parameterAnnotations, methodAnnotations, client);
                        return converter == null ? null : handOn(converter);
                    }
                });
            }
            client.retrofit = builder.build();
            return client;
        }

        public static <R, T> retrofit2.CallAdapter<R, T> handOn(final CallAdapter<R, T> adapter) {
            return new retrofit2.CallAdapter<R, T>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public T adapt(retrofit2.Call<R> call) {
                    return adapter.adapt(new Request2<>(call));
                }
            };
        }

        public static <F> retrofit2.Converter<F, RequestBody> handOn(final com2<F, RequestBody> converter) {
            return converter::convert;
        }
    }
}
