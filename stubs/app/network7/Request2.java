package app.network7;

import java.io.IOException;

import okhttp3.Request;

/**
 * Stand-in for the call of the app's bundled Retrofit copy (also named con): it hands on to a
 * served retrofit2.Call. C(callback) sends it in the background.
 */
public final class Request2<T> {
    public final retrofit2.Call<T> call;

    public Request2(retrofit2.Call<T> call) {
        this.call = call;
    }

    public void C(final Callback2<T> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> c, retrofit2.Response<T> response) {
                callback.onResponse(Request2.this, new Response2<>(response));
            }

            @Override
            public void onFailure(retrofit2.Call<T> c, Throwable t) {
                callback.onFailure(Request2.this, t);
            }
        });
    }

    public Response2<T> execute() throws IOException {
        return new Response2<>(call.execute());
    }

    public void cancel() {
        call.cancel();
    }

    public Request request() {
        return call.request();
    }
}
