/*
 * Builds the Retrofit client used for the broker lookup and the statistics calls. The constructor
 * derives an OkHttp client from HttpClientFactory and adds optional HTTP logging, then the scheme
 * interceptor, and, only when logging is on, the host interceptor, in that order. createApi then
 * yields the InternalApi proxy. Every InternalApi method carries an absolute URL, so the Retrofit
 * base URL is needed only because Retrofit demands one. SchemeInterceptor forces https for hosts
 * the config's UrlMatcher accepts, and HostInterceptor redirects broker requests to a debug host.
 */
package com.iqiyi.ishow.chat.livechat.api;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public final class ApiClient {

  public Retrofit retrofit;
  public ChatConfig config;

  public ApiClient(ChatConfig config) {
    this.config = config;

    // The matcher is read from the config once, here, and kept by the interceptor for the client's
    // lifetime.
    SchemeInterceptor interceptor = new SchemeInterceptor(config.getUrlMatcher());
    OkHttpClient.Builder clientBuilder = HttpClientFactory.client().newBuilder();
    // Logging is added first, and OkHttp runs interceptors in the order they were added, so the
    // log shows each request before the scheme and host rewrites below change it.
    configureLogging(clientBuilder, config);
    clientBuilder.addInterceptor(interceptor);
    if (this.config.isLogEnabled()) {
      clientBuilder.addInterceptor(new HostInterceptor());
    }
    retrofit = new Retrofit.Builder()
        .baseUrl("http://stats.example")
        .client(clientBuilder.build())
        .build();
  }

  /**
   * Does nothing unless logging is enabled; otherwise it maps the config's LogLevel onto OkHttp's
   * Level and sets it by reflection. If the class or method cannot be loaded or invoked, the
   * exception is caught and no logging interceptor is added.
   */
  public final void configureLogging(OkHttpClient.Builder clientBuilder, ChatConfig config) {
    try {
      if (!config.isLogEnabled()) {
        return;
      }
      Class<?> clazz = Class.forName("okhttp3.logging.HttpLoggingInterceptor");
      HttpLoggingInterceptor interceptor = (HttpLoggingInterceptor) clazz.newInstance();
      Method setLevelMethod = clazz.getDeclaredMethod("setLevel", Level.class);
      Level level;
      // For example, LogLevel.HEADERS becomes Level.HEADERS, while NONE falls through to the
      // default branch.
      switch (config.getLogLevel()) {
        case BASIC:
          level = Level.BASIC;
          break;
        case HEADERS:
          level = Level.HEADERS;
          break;
        case BODY:
          level = Level.BODY;
          break;
        default:
          level = Level.NONE;
          break;
      }
      setLevelMethod.invoke(interceptor, level);
      clientBuilder.addInterceptor(interceptor);
    } catch (ClassNotFoundException e) {
    } catch (IllegalAccessException e) {
    } catch (InstantiationException e) {
    } catch (NoSuchMethodException e) {
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  public static ApiClient create(ChatConfig config) {
    return new ApiClient(config);
  }

  /**
   * Each call returns a new Retrofit proxy, but all of them share the one OkHttp client built in
   * the constructor.
   */
  public InternalApi createApi() {
    return retrofit.create(InternalApi.class);
  }

  /**
   * Only ever upgrades: a matched host gets https, any other host keeps its own scheme, and the
   * request is rebuilt either way.
   */
  public static class SchemeInterceptor implements Interceptor {

    public UrlMatcher matcher;

    public SchemeInterceptor(UrlMatcher matcher) {
      this.matcher = matcher;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      HttpUrl httpUrl = request.url();
      String host = httpUrl.host();
      String scheme = httpUrl.scheme();
      // With the default matcher from ChatConfig.builder, the stats host maps to false and has no
      // pattern, so stat and qos requests keep their http scheme.
      if (matcher.matches(host)) {
        scheme = "https";
      }
      HttpUrl newUrl = httpUrl.newBuilder().scheme(scheme).build();
      return chain.proceed(request.newBuilder().url(newUrl).build());
    }
  }

  /**
   * Retrofit uses each absolute path in place of the base URL; broker posts its map as form
   * fields, while stat and qos send theirs as query parameters.
   */
  public interface InternalApi {

    @FormUrlEncoded
    @POST("http://chat.example/apis/qx/broker_addr.action")
    Call<ResponseBody> broker(@FieldMap Map<String, String> map);

    @GET("http://stats.example/stat/b")
    Call<ResponseBody> stat(@QueryMap Map<String, String> tags);

    @GET("http://stats.example/qos/a")
    Call<ResponseBody> qos(@QueryMap Map<String, String> tags);

  }

  /**
   * Static accessor through which the inner HostInterceptor reads the owning client's config.
   */
  public static ChatConfig getConfig(ApiClient client) {
    return client.config;
  }

  /**
   * Inner class so it can reach the owning client's config; it rewrites only requests aimed at the
   * broker endpoint's host, and only while logging is enabled.
   */
  public class HostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      HttpUrl httpUrl = chain.request().url();
      if (httpUrl.host().equals("chat.example")
          && ApiClient.getConfig(ApiClient.this).isLogEnabled()) {
        String debugBrokerHost = ApiClient.getConfig(ApiClient.this).getBrokerHost();
        // A configured broker host wins, and an empty or null one falls back to BrokerInfo.host;
        // either way the request goes over http to port 8080, replacing the original scheme, host
        // and port.
        if (!TextUtils.isEmpty(debugBrokerHost)) {
          httpUrl = httpUrl.newBuilder().scheme("http").host(debugBrokerHost).port(8080).build();
        } else {
          httpUrl = httpUrl.newBuilder().scheme("http").host(BrokerInfo.host).port(8080).build();
        }
      }
      Request request = chain.request();
      Request newRequest = request.newBuilder().url(httpUrl).build();
      return chain.proceed(newRequest);
    }
  }
}
