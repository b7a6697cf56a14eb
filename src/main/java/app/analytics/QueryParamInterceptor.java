/*
 * Rewrites each outgoing OkHttp request so its URL carries client, device, account and timing
 * query parameters, then hands the rewritten request down the chain. Values come from the two
 * objects passed to the constructor, the ApiHolder singleton and static utilities.
 * RuntimeUtils.getDebugBuild() decides which mkey source is used and which extra parameters follow
 * the common set.
 */
package app.analytics;

import com.iqiyi.ishow.utils.StringUtils;

import api.params.AuthParam;
import api.params.BaseApiParams;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.network4.ApiPathUtils;
import app.util4.ClientTagUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor{

    /**
     * Supplies u, pluginname and, in debug builds, mkey.
     */
    public BaseApiParams userInfo;
    /**
     * Supplies pu and, in non-debug builds, mkey.
     */
    public AuthParam deviceInfo;

    public QueryParamInterceptor(BaseApiParams userInfoIn,AuthParam deviceInfoIn){
        userInfo = userInfoIn;
        deviceInfo = deviceInfoIn;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // newBuilder keeps the method, headers and body, so only the URL differs once it is
        // replaced below.
        Request.Builder target = originalRequest.newBuilder();

        // addQueryParameter appends, so a name already present in the original URL ends up twice
        // rather than being overwritten.
        HttpUrl.Builder queryParams = originalRequest.url().newBuilder();
        // rn and stime each read the clock separately and can differ by a millisecond; nullToEmpty
        // keeps URLEncoder.encode from throwing when the model or mkey is null.
        queryParams.addQueryParameter("u",userInfo.getDeviceId())
                .addQueryParameter("pu",deviceInfo.getUserId())
                .addQueryParameter("de",ApiPathUtils.fallbackTag)
                .addQueryParameter("p1",ApiHolder.getInstance().getBaseParam().getPlatform())
                .addQueryParameter("v",ApiHolder.getInstance().getBaseParam().getPluginVer())
                .addQueryParameter("appv",ApiHolder.getInstance().getBaseParam().getHostVer())
                .addQueryParameter("vfrm",ApiHolder.getInstance().getAuthParam().getVfrm())
                .addQueryParameter("rn",Long.toString(System.currentTimeMillis()))
                .addQueryParameter("stime",String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("re", ApiHolder.getInstance().getBaseParam().getResolution())
                .addQueryParameter("xc_dlfs",ApiHolder.getInstance().getAuthParam().getXcDlfs())
                .addQueryParameter("net_work", DensityUtils.getNetworkType())
                .addQueryParameter("ua_model",URLEncoder.encode(StringUtils.nullToEmpty(DensityUtils.getDeviceModel()),"utf-8"))
                .addQueryParameter("mkey",URLEncoder.encode(StringUtils.nullToEmpty(RuntimeUtils.getDebugBuild() ? userInfo.getMkey() : deviceInfo.getMkey()),"utf-8"))
                .addQueryParameter("mod","cn_s")
                .addQueryParameter("os",DensityUtils.getOsVersion());

        // Release builds add channel tags and a new-user flag: nu is "1" only when the flag equals
        // 1, so 0 or 2 both give "0".
        if (!RuntimeUtils.getDebugBuild()){
            queryParams.addQueryParameter("xiutest",ClientTagUtils.getChannelTag())
                    .addQueryParameter("abtest",ClientTagUtils.getChannelOverride())
                    .addQueryParameter("nu",ApiHolder.getInstance().getAuthParam().getNewUserFlag()==1 ? "1" : "0");
        } else {
            // Debug builds send the plugin package name and ext info instead of the channel tags.
            queryParams.addQueryParameter("pluginname",userInfo.getPackageName());
            queryParams.addQueryParameter("ext",ApiHolder.getInstance().getAuthParam().getExtInfo());
        }

        target.url(queryParams.build());

        // The rebuilt request, not the original, continues to later interceptors and the network.
        return chain.proceed(target.build());
    }

}
