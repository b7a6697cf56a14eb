package app.identity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two ends of the face certification that IdentityVerifyDialog runs: startCertify opens the
 * certification page that the server's zhima_init answer named (the certifying app or a browser
 * takes the link); the page comes back through a deep link whose query IdentityVerifyDialog
 * hands to queryCertifyResult, which asks the server whether the certification passed.
 */
public class ZhimaCertify {

    public interface CertifyApi {
        @FormUrlEncoded
        @POST("/v2/pay/zhima_query.json")
        Call<ApiResponse<Object>> queryResult(@Field("query") String query);
    }

    public static void startCertify(Context context, String verifyUrl) {
        if (context == null || verifyUrl == null || verifyUrl.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verifyUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void queryCertifyResult(String query, final ResponseCallback<Object> responseCallback,
                                          final ErrorCallback errorCallback) {
        ApiHolder.getInstance().getService(CertifyApi.class).queryResult(query == null ? "" : query)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                            if (responseCallback != null) {
                                responseCallback.response(response.body().getData());
                            }
                        } else if (errorCallback != null) {
                            errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        if (errorCallback != null) {
                            errorCallback.error(new Throwable());
                        }
                    }
                });
    }
}
