/*
 * Starts a Zhima verification init request for a fragment and delivers the result only if that
 * request is still current. Each call stamps a new request time in lastRequestTime, and the async
 * Retrofit callbacks compare their own stamp against it through isStale. A response to an older
 * request is dropped, as is one that arrives after the fragment is detached or its activity is
 * finishing. The order number and user info are sent Base64-encoded.
 */
package zhima;

import android.os.SystemClock;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.ZhimaVerifyBeans;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.net2.ApiHolder;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhimaVerifyHelper {

    public Fragment fragment;

    /**
     * Stamp of the newest request; only responses carrying this value reach the callbacks.
     */
    public long lastRequestTime;


    public ZhimaVerifyHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public final boolean isStale(long requestTime) {
        return fragment == null || !fragment.isAdded() || fragment.getActivity() == null || fragment.getActivity().isFinishing() || lastRequestTime != requestTime;
    }

    public void requestZhimaInit(String orderNo, String userInfo, ResponseCallback<ZhimaVerifyBeans> responseCallback, ErrorCallback errorCallback){
        // Blank input starts no request and calls neither callback.
        if( StringUtils.isBlank(orderNo) || StringUtils.isBlank(userInfo) ) {
            return;
        }
        long requestTime = markRequestTime();
        QXApi qxApi = ApiHolder.getInstance().getService( QXApi.class );
        qxApi.zhimaInit(Base64.encodeToString(orderNo.getBytes(), Base64.DEFAULT), Base64.encodeToString(userInfo.getBytes(), Base64.DEFAULT)).enqueue( new Callback<ApiResponse<ZhimaVerifyBeans>>() {
            @Override
            public void onResponse(Call<ApiResponse<ZhimaVerifyBeans>> call, Response<ApiResponse<ZhimaVerifyBeans>> response) {
                if (isStale(requestTime)) {
                    return;
                }
                if( response.isSuccessful() && response.body() != null && response.body().isSuccessful() ) {
                    if(responseCallback != null) {
                        responseCallback.response(response.body().getData());
                    }
                } else {
                    if(errorCallback != null) {
                        // An HTTP error and a failed body both go to errorCallback, carrying the
                        // body's message when a body exists and a null message otherwise.
                        errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : null));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ZhimaVerifyBeans>> call, Throwable t) {
                if (isStale(requestTime)) {
                    return;
                }
                if(errorCallback != null) {
                    // Network failures report a Throwable without a message; the cause t is not
                    // passed on.
                    errorCallback.error(new Throwable());
                }
            }
        } );
    }

    public final long markRequestTime() {
        // Taking the larger of the clock and the previous stamp plus one keeps stamps strictly
        // increasing. For example, two calls at clock 5000 give 5000 and then 5001, so the older
        // request always reads as stale.
        lastRequestTime = Math.max(SystemClock.elapsedRealtime(), lastRequestTime + 1);
        return lastRequestTime;
    }
}
