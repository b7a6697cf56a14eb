/*
 * Builds Retrofit proxies for a fixed set of service interfaces, choosing per interface class an
 * interceptor chain, a base URL, a converter and a call adapter. Each client comes from the shared
 * OkHttpHolder client through newBuilder, so the interceptors added here apply only to that
 * proxy's client. ApiManager calls create2 once per class and caches the result. Classes outside
 * the four groups throw UnsupportedOperationException.
 */
package app.api.network;

import app.net2.QuerySigningInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.api.QXFullUrlStringApi;
import com.iqiyi.melmetor.api.QXOtherApi;
import com.iqiyi.melmetor.pingback.QXQosApi;
import com.iqiyi.ishow.mobileapi.sensor.IQiyiSensorUploadApi;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import com.iqiyi.ishow.liveroom.valrero.ValreRoApi;
import com.iqiyi.ishow.mobileapi.QDchargeApi;
import com.iqiyi.ishow.mobileapi.QXDownloadApi;
import com.iqiyi.ishow.mobileapi.analysis.longyuan.LYAnalyticsApi;
import com.iqiyi.ishow.mobileapi.analysis.magicmirro.MagicMirroAnalyticsApi;
import com.iqiyi.ishow.mobileapi.analysis.magicmirro.MagicMirroCosumeTimeApi;
import com.iqiyi.ishow.mobileapi.newfeedback.IQiyiNewFeedBack;
import com.iqiyi.ishow.mobileapi.sensor.IQiyiSensorApi;
import com.iqiyi.ishow.rating.RatingApi;
import com.iqiyi.melmetor.api.BXGApi;
import app.identity.ZhimaCertify;
import app.pk.PkController;

import app.net2.AppConfig;
import app.net2.ApiCreator;
import app.net2.BlockedPathInterceptor;
import app.net2.GliderHostRewriter;
import app.net2.HostSchemeInterceptor;
import app.net2.MapTypeAdapter;
import app.net2.OkHttpHolder;
import app.net2.ParamSigningWrapper;
import net.TimingInterceptor;

import app.network8.CommonParamsInterceptor;
import app.net2.ResponseAlertInterceptor;

import api.params.ApiParamsSource;
import api.params.AuthParam;
import api.params.BaseApiParams;

import calladapter.CallAdapterFactories;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiFactory extends ApiCreator {

    public AuthParam authParam;
    /**
     * Defaults to the AppConfig singleton; the three-argument constructor replaces it, so that
     * base URLs come from another ApiParamsSource.
     */
    public ApiParamsSource apiConfig = AppConfig.getInstance();
    public Gson gson;

    public BaseApiParams baseParam;
    /**
     * Paths given to the TimingInterceptor that the reporting branch of create2 installs as a
     * network interceptor.
     */
    public final String[] apiPaths = {
            "/v1/ugc/check_live_limit.json",
            "/v3/stream/live_init.json",
            "/stream/create",
            "/stream/start",
            "/v2/stream/get.json",
            "/v2/stream/start_play.json",
            "/v2/mcu/init.json",
            "/v.f4v"
    };

    public final List<String> apiPathList = Arrays.asList(apiPaths);

    public RetrofitApiFactory(BaseApiParams param, AuthParam authParam) {
        baseParam = param;
        this.authParam = authParam;
    }

    public RetrofitApiFactory(ApiParamsSource apiConfig, BaseApiParams param, AuthParam authParam) {
        this(param, authParam);
        this.apiConfig = apiConfig;
    }

    /**
     * Field initializers run in textual order, so apiPathList is already set when this is built. A
     * single instance is shared by every reporting proxy this factory creates.
     */
    public TimingInterceptor pathFilter = new TimingInterceptor(apiPathList);

    @SuppressWarnings("unchecked")
    @Override
    public <T> T create2(Class<T> aClass) {
        OkHttpClient.Builder okHttpClient;
        if (aClass == QXApi.class || aClass == com.iqiyi.ishow.mobileapi.QXApi.class
                // The app server's other services: form posts to paths beside QXApi's (/v2/..., /v3/...).
                || aClass == JalsaRiaApi.class || aClass == lotterypresenter.LotteryPresenter.LotteryApi.class
                || aClass == lotteryapi.LotteryApi.ResultApi.class || aClass == PkController.PkService.class
                || aClass == ValreRoApi.class || aClass == RatingApi.class
                || aClass == ZhimaCertify.CertifyApi.class || aClass == BXGApi.class) {
            // Application interceptors run in the order they are added. The host and scheme
            // rewrite therefore happens before ParamSigningWrapper signs the request, and the auth
            // interceptor runs last. Only this group uses the custom Gson from getGson.
            okHttpClient = OkHttpHolder.getClient().newBuilder();
            okHttpClient.addInterceptor(new HostSwitchInterceptor());
            okHttpClient.addInterceptor(new ParamSigningWrapper(new GliderHostRewriter(), baseParam));
            okHttpClient.addInterceptor(new ResponseAlertInterceptor());
            okHttpClient.addInterceptor(new BlockedPathInterceptor());
            okHttpClient.addInterceptor(authParam.getAuthInterceptor());
            return new Retrofit.Builder()
                    .client(okHttpClient.build())
                    .baseUrl(apiConfig.getDeviceKey())
                    .addCallAdapterFactory(CallAdapterFactories.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build()
                    .create(aClass);
        } else if (aClass == QXOtherApi.class || aClass == com.iqiyi.ishow.mobileapi.QXOtherApi.class || aClass == QDchargeApi.class || aClass == IQiyiNewFeedBack.class) {
            okHttpClient = OkHttpHolder.getClient().newBuilder();
            // Signing group: no call adapter factory is added, so only Retrofit's built-in
            // adapters apply, and responses use a default Gson without MapTypeAdapter.
            okHttpClient.addInterceptor(new QuerySigningInterceptor());
            okHttpClient.addInterceptor(authParam.getAuthInterceptor());
            return new Retrofit.Builder()
                    .baseUrl(apiConfig.getDeviceKey())
                    .client(okHttpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(aClass);
        } else if (aClass == QXFullUrlStringApi.class || aClass == QXDownloadApi.class) {
            okHttpClient = OkHttpHolder.getClient().newBuilder();
            okHttpClient.addInterceptor(authParam.getAuthInterceptor());
            // The base URL is a fixed literal and not taken from apiConfig. The auth interceptor
            // is the only one added.
            return new Retrofit.Builder()
                    .baseUrl("http://api.map.baidu.com")
                    .client(okHttpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CallAdapterFactories.create())
                    .build()
                    .create(aClass);
        } else if (aClass == QXQosApi.class || aClass == IQiyiSensorUploadApi.class || aClass == IQiyiSensorApi.class
                || aClass == LYAnalyticsApi.class || aClass == MagicMirroAnalyticsApi.class
                || aClass == MagicMirroCosumeTimeApi.class) {
            // The pingback services name one endpoint both as "v5/qishow/act" and "/v5/qishow/act",
            // so their base is the server's root; the quality reports keep theirs.
            boolean pingback = aClass == MagicMirroAnalyticsApi.class || aClass == MagicMirroCosumeTimeApi.class;
            // pathFilter is added as a network interceptor, so OkHttp runs it after all
            // application interceptors, including HostSchemeInterceptor, which is added last here.
            // The reporting group's base URL comes from getSession, while the two pingback classes
            // use getDeviceKey.
            okHttpClient = OkHttpHolder.getClient().newBuilder();
            okHttpClient.addNetworkInterceptor(pathFilter);
            okHttpClient.addInterceptor(new CommonParamsInterceptor(baseParam));
            okHttpClient.addInterceptor(authParam.getAuthInterceptor());
            okHttpClient.addInterceptor(new HostSchemeInterceptor());
            return new Retrofit.Builder()
                    .client(okHttpClient.build())
                    .baseUrl(pingback ? apiConfig.getDeviceKey() : apiConfig.getSession())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CallAdapterFactories.create())
                    .build()
                    .create(aClass);
        }

        throw new UnsupportedOperationException("Unsupported Api class Type");
    }

    /**
     * Built lazily on first use and then reused. The adapter is registered for the exact type
     * Map<String, Object>, so other map types keep Gson's default handling.
     */
    public final Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(), new MapTypeAdapter())
                .create();
        }

        return gson;
    }

    /**
     * Returns the static lastCost field that TimingInterceptor holds across all its instances, not
     * a value from apiConfig.
     */
    public static String getBaseUrl() {
        return TimingInterceptor.lastCost;
    }
}
