/*
 * Rewrites every outgoing request to the host parsed from AppConfig's getDeviceKey value, keeping
 * path and query and choosing the scheme per request. URLs containing configs.json, or matching
 * the global config's white-list regex in full, go over https; all others go over http. A
 * forced-http flag from ServiceConfig turns off both https branches. The rewritten request is kept
 * in lastRequest on every path except the configs.json one.
 */
package app.api.network;

import android.net.Uri;

import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.model.GlobalConfig;

import java.io.IOException;
import java.util.regex.Pattern;

import app.config2.ConfigLoader;
import app.net2.AppConfig;
import app.account2.ServiceConfig;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostSwitchInterceptor implements Interceptor {

    public Uri apiUri;
    public Pattern whiteListPattern;
    public Request lastRequest;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String fullUrl = request.url().uri().toString();
        GlobalConfig config = ConfigLoader.getGlobalConfigInfo();
        // Parsed again on every call, so a changed key applies from the next request on; only its
        // host is used.
        apiUri = Uri.parse(AppConfig.getInstance().getDeviceKey());

        // 白名单内的接口走 https，其它全部走 http
        if (!StringUtils.isBlank(fullUrl) && fullUrl.contains("configs.json")
                && !ServiceConfig.getInstance().getConSource().isHttpForced()) {
            // 全局配置接口走 https
            request = request.newBuilder().url(request.url().newBuilder().scheme("https")
                    .host(apiUri.getHost()).build()).build();
            // This branch neither consults the white list nor records lastRequest.
            return chain.proceed(request);
        } else if (config != null && !StringUtils.isBlank(config.getWhiteListStr())
                && !ServiceConfig.getInstance().getConSource().isHttpForced()) {
            // The pattern is compiled again per request, and matches() needs the whole URL to fit,
            // not just part of it.
            whiteListPattern = Pattern.compile(config.getWhiteListStr());
            if (whiteListPattern.matcher(fullUrl).matches()) {
                // 走 https
                request = request.newBuilder().url(request.url().newBuilder().scheme("https")
                        .host(apiUri.getHost()).build()).build();
                lastRequest = request;
                return chain.proceed(request);
            }
        }
        request = request.newBuilder().url(request.url().newBuilder().scheme("http")
                .host(apiUri.getHost()).build()).build();
        lastRequest = request;
        return chain.proceed(request);
    }
}
