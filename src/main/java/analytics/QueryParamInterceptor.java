/*
 * OkHttp interceptor that appends a fixed set of device, user, build and network query parameters
 * to each outgoing request URL before passing the request on. Values come partly from the two
 * parameter objects given at construction and partly from ApiHolder and static helpers read on
 * every request. The keys largely match those addCommonParams builds for pingbacks, but here appv
 * is the host version, rn is in milliseconds, os comes from DensityUtils and qdsource is added.
 */
package analytics;

import com.iqiyi.ishow.utils.StringUtils;

import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.network4.ApiPathUtils;
import app.util4.ClientTagUtils;
import api.params.AuthParam;
import api.params.BaseApiParams;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor {
    /**
     * appInfo supplies u, v, appv, re, pluginname and the debug-build mkey; deviceInfo supplies
     * pu, vfrm and the release-build mkey.
     */
    public BaseApiParams appInfo;
    public AuthParam deviceInfo;
    public QueryParamInterceptor(BaseApiParams appInfo, AuthParam deviceInfo) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();

        // addQueryParameter appends rather than replaces, so a URL that already carries one of
        // these keys ends up with it twice; rn and stime are both milliseconds read in separate
        // calls.
        httpUrlBuilder
                .addQueryParameter("p1", ApiHolder.getInstance().getBaseParam().getPlatform())
                .addQueryParameter("u", appInfo.getDeviceId())
                .addQueryParameter("pu", deviceInfo.getUserId())
                .addQueryParameter("v", appInfo.getPluginVer())
                .addQueryParameter("appv", appInfo.getHostVer())
                .addQueryParameter("re", appInfo.getResolution())
                .addQueryParameter("p2", "1016")
                .addQueryParameter("rn", Long.toString(System.currentTimeMillis()))
                .addQueryParameter("vfrm", deviceInfo.getVfrm())
                .addQueryParameter("os", DensityUtils.getOsVersion())
                .addQueryParameter("stime", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("mod", "cn_s")
                .addQueryParameter("de", ApiPathUtils.fallbackTag)
                .addQueryParameter("net_work", DensityUtils.getNetworkType())
                .addQueryParameter("ua_model", URLEncoder.encode(StringUtils.nullToEmpty(DensityUtils.getDeviceModel()), "utf-8"))
                .addQueryParameter("mkey", URLEncoder.encode(StringUtils.nullToEmpty(RuntimeUtils.getDebugBuild() ? appInfo.getMkey() : deviceInfo.getVfrm()), "utf-8"))
                .addQueryParameter("qdsource", ApiPathUtils.defaultTag)
                .addQueryParameter("xc_dlfs", ApiHolder.getInstance().getAuthParam().getDlfs())
        ;

        // Release builds add channel tags and nu, and debug builds add pluginname and ext instead,
        // as in addCommonParams.
        if (!RuntimeUtils.getDebugBuild()){
            httpUrlBuilder.addQueryParameter("xiutest", ClientTagUtils.getChannelTag())
                    .addQueryParameter("abtest", ClientTagUtils.getChannelOverride())
                    .addQueryParameter("nu", ApiHolder.getInstance().getAuthParam().getNewUser() == 1 ? "1" : "0");
        } else {
            httpUrlBuilder.addQueryParameter("pluginname", appInfo.getPackageName());
            httpUrlBuilder.addQueryParameter("ext", ApiHolder.getInstance().getAuthParam().getExt());
        }

        // The ad keys are added only when the auth params hold a non-blank value, so otherwise no
        // adplt or adcrid key appears.
        if (!StringUtils.isBlank(ApiHolder.getInstance().getAuthParam().getAdPlatform())) {
            httpUrlBuilder.addQueryParameter("adplt", ApiHolder.getInstance().getAuthParam().getAdPlatform());
        }
        if (!StringUtils.isBlank(ApiHolder.getInstance().getAuthParam().getAdCreativeId())) {
            httpUrlBuilder.addQueryParameter("adcrid", ApiHolder.getInstance().getAuthParam().getAdCreativeId());
        }
        // newBuilder keeps the incoming request's method, headers and body; only the URL is
        // replaced before proceeding.
        request = builder.url(httpUrlBuilder.build()).build();
        return chain.proceed(request);
    }
}
