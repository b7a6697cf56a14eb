/*
 * An OkHttp interceptor that rebuilds every outgoing request's URL with common query parameters
 * and then passes the request on down the chain. Platform comes from ApiHolder's base params.
 * Plugin version, OS version and device id come from the BaseApiParams given at construction, and
 * pu comes from the AuthParam. OS name and network type come from DensityUtils, and rn is a fresh
 * timestamp.
 */
package sensor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import api.params.AuthParam;
import api.params.BaseApiParams;
import app.widget.DensityUtils;
import app.net2.ApiHolder;

public class QueryParamsInterceptor implements Interceptor {

    public BaseApiParams commonInfo;
    public AuthParam userInfo;


    public QueryParamsInterceptor(BaseApiParams baseParams, AuthParam userInfo) {
        this.commonInfo = baseParams;
        this.userInfo = userInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl oldUrl = originalRequest.url();
        HttpUrl.Builder builder = oldUrl.newBuilder();

        // addQueryParameter appends, so a URL that already has, say, p ends up with two p values.
        // Only nw uses setQueryParameter, which replaces any existing value. rn is the current
        // time in milliseconds, so no two requests share the same full URL in practice.
        builder.addQueryParameter("p", ApiHolder.getInstance().getBaseParam().getPlatform())
                .addQueryParameter("v", commonInfo.getPluginVer())
                .addQueryParameter("rn", Long.toString(System.currentTimeMillis()))
                .addQueryParameter("siv", commonInfo.getOsVer())
                .addQueryParameter("si", DensityUtils.getOsName())
                .addQueryParameter("u", commonInfo.getDeviceId())
                .setQueryParameter("nw", DensityUtils.getNetworkType())
                .addQueryParameter("pu", userInfo.getUserId());
        // newBuilder keeps the original method, headers and body; only the URL is replaced.
        Request.Builder requestBuilder = originalRequest.newBuilder().url(builder.build());
        Request build = requestBuilder.build();
        return chain.proceed(build);
    }

}
