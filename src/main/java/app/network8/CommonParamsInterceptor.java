package app.network8;

import java.io.IOException;

import api.params.BaseApiParams;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's and the device's common parameters to the query of each quality report, keeping
 * any that the call sets itself.
 */
public class CommonParamsInterceptor implements Interceptor {
    public final BaseApiParams baseParam;

    public CommonParamsInterceptor(BaseApiParams baseParam) {
        this.baseParam = baseParam;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder url = request.url().newBuilder();
        add(request.url(), url, "platform", baseParam.getPlatform());
        add(request.url(), url, "qyid", baseParam.getDeviceId());
        add(request.url(), url, "version", baseParam.getPluginVer());
        add(request.url(), url, "os", baseParam.getOsVer());
        add(request.url(), url, "model", baseParam.getModel());
        add(request.url(), url, "de", ApiTagUtils.apiPrefix);
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    public static void add(HttpUrl original, HttpUrl.Builder url, String name, String value) {
        if (value != null && original.queryParameter(name) == null) {
            url.addQueryParameter(name, value);
        }
    }
}
