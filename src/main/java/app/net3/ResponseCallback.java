/*
 * Adapts Retrofit's Callback to two simpler hooks, onError and onSuccess, which subclasses
 * implement; the Call is dropped on both paths.
 */
package app.net3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(response);
    }

    public abstract void onError(Throwable e);

    public abstract void onSuccess(Response<T> response);
}
