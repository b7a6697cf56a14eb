/*
 * Holds one shared OkHttp client whose asynchronous calls run on a bounded thread pool that
 * shrinks when idle. request() enqueues a GET for a URL, and OkHttp hands the outcome to the
 * caller's Callback on a pool thread. requestSafely() wraps request() and prints the checked
 * exception instead of throwing it.
 */
package push.channel;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging3.LogUtils2;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpRequestManager {

  // 连接池大小
  public static int connectionPoolSize = 10;

  // 请求线程池
  public ThreadPoolExecutor executor;

  // 请求分发器
  public Dispatcher dispatcher;

  // 请求客户端
  public final OkHttpClient client;

  public HttpRequestManager() {
    // connectionPoolSize is read only here, so changing it affects only clients built afterwards.
    // OkHttp keeps at most that many idle connections, each for 30 seconds.
    ConnectionPool connectionPool =
        new ConnectionPool(connectionPoolSize, 30, TimeUnit.SECONDS);

    // The pool is sized from the CPU count, so 4 cores give 9 threads. A fixed pool has core size
    // equal to max size, and allowCoreThreadTimeOut lets idle threads exit after 20 seconds.
    int CORE_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    LogUtils2.debug("core thread pool size is " + CORE_THREAD_POOL_SIZE);
    executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(CORE_THREAD_POOL_SIZE);
    executor.setKeepAliveTime(20, TimeUnit.SECONDS);
    executor.allowCoreThreadTimeOut(true);

    dispatcher = new Dispatcher(executor);
    client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .connectionPool(connectionPool)
        .retryOnConnectionFailure(true)
        .dispatcher(dispatcher)
        .build();
  }

  public void request(Context context, String url, Callback callback) throws IOException {
    Request.Builder builder = new Request.Builder();

    // A null URL returns before any call is made, so the callback is never invoked.
    if (url == null) {
      return;
    }

    LogUtils2.debug("start request : " + url);

    builder.url(url);

    client.newCall(builder.build()).enqueue(callback);
  }

  public void requestSafely(Context context, String url, Callback callback) {
    try {
      request(context, url, callback);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
