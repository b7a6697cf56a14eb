/*
 * Turns Retrofit replies into business outcomes: a 2xx reply whose body reports success goes to
 * onBusinessSuccess with its request, and a body reporting failure goes to onBusinessError.
 * Transport failures are also turned into onBusinessError. onError and onSuccess, the
 * ResponseCallback entry points, follow the same rules, though the final onResponse here no longer
 * routes through onSuccess.
 */
package app.net3;

import okhttp3.Request;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public abstract class NetworkCallback<T> extends ApiCallback<ApiResponse<T>> {

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // The throwable is dropped; subclasses see only a fresh response carrying a fixed
        // network-error message, through the same method as business failures.
        ApiResponse<T> t1 = new ApiResponse<T>();
        t1.setMsg("网络错误");
        onBusinessError(t1);
    }

    @Override
    public final void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // Non-2xx replies and null bodies call neither hook, so the subclass hears nothing in
        // those cases.
        if (response.isSuccessful()) {
            final ApiResponse<T> apiResponse = response.body();
            if (null != apiResponse) {
                if (apiResponse.isSuccessful()) {
                    onBusinessSuccess(call.request(), apiResponse);
                } else {
                    onBusinessError(apiResponse);
                }
            }
        }
    }

    /** ResponseCallback's failure entry point: the same as onFailure. */
    @Override
    public void onError(Throwable e) {
        // The Call is null here; the onFailure above never reads it.
        onFailure(null, e);
    }

    /** ResponseCallback's reply entry point: the same as onResponse, with the request the reply carries. */
    @Override
    public void onSuccess(Response<ApiResponse<T>> response) {
        ApiResponse<T> apiResponse = response.isSuccessful() ? response.body() : null;
        if (apiResponse != null) {
            if (apiResponse.isSuccessful()) {
                onBusinessSuccess(response.raw().request(), apiResponse);
            } else {
                onBusinessError(apiResponse);
            }
        }
    }

    public abstract void onBusinessError(ApiResponse<T> apiResponse);

    public abstract void onBusinessSuccess(Request request, ApiResponse<T> apiResponse);
}
