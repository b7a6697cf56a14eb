/*
 * A Retrofit callback that ignores both replies and failures. A shared instance lives in the
 * nested Holder, created when Holder is first loaded, and getInstance returns it; the public
 * constructor still allows separate instances.
 */
package app.net3;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback implements Callback<ApiResponse> {

    public EmptyCallback() {
    }

    public static final EmptyCallback getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {

    }

    public static class Holder {
        public static final EmptyCallback INSTANCE = new EmptyCallback();

        public static EmptyCallback getInstance() {
            return INSTANCE;
        }
    }
}
