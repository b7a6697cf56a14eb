/*
 * Downloads images for the Fresco pipeline through the HttpClient2 request stack and reports the
 * outcome, plus network timing, back to Fresco. fetch records a start time for the URI, builds a
 * request from the client with two callbacks, and enqueues it on the client's executor. The
 * performance callback copies timing data into a NetStatistics entry on the URI's pingback record.
 * The response callback hands the body stream to Fresco or routes any failure through failRequest
 * to notifyFailure. The URI string is the shared key for the start time, the pingback record and
 * failure reporting.
 */
package net.vellano;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.pingback.FrescoPingbackManager;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.perf.ResultListener;

import statistics.NetStatistics;
import params.ParamUtils;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import response.HttpResponse;

/**
 * 网络下载实现类
 */
public class HttpNetworkFetcher extends BaseNetworkFetcher<HttpNetworkFetcher.HttpFetchState> {




    public HttpClient2 client;

    public HttpNetworkFetcher(HttpClient2 httpClient) {
        client = httpClient;
    }


    @Override
    public void fetch(final HttpFetchState fetchState, final Callback callback) {
        // The URI string is captured once and reused as the pingback key in both callbacks, so
        // timing data and failure data land on the same record.
        final String uri = fetchState.getUri().toString();

        FrescoPingbackManager.setFetchStartTime(uri, System.currentTimeMillis());

        // The request is bound to this fetcher's client, whose executor runs it and whose timeouts
        // apply to it.
        final HttpRequest.HttpRequestBuilder builder = client.newRequest(uri);
        builder.perfCallback(new ResultListener() {
            @Override
            public void onPerformanceData(List<HashMap<String, Object>> list) {
                // Only the first entry of the list is used; an empty list or an empty map leaves
                // the pingback record untouched.
                if (list != null && list.size() > 0) {
                    Map<String, Object> performanceDataMap = (Map<String, Object>) list.get(0);
                    if (performanceDataMap != null && performanceDataMap.size() > 0) {
                        NetStatistics entity = new NetStatistics();
                        entity.url = uri;
                        // Each key is copied only when it is present, so a missing value keeps the
                        // field's own default; an empty string or 0 is passed to ParamUtils as the
                        // fallback argument.
                        if (performanceDataMap.get("server_ip") != null) {//server_ip
                            entity.serverIp = ParamUtils.getString(performanceDataMap.get("server_ip"), "");
                        }
                        if (performanceDataMap.get("protov") != null) //protov
                        {
                            entity.protocolVersion = ParamUtils.getString(performanceDataMap.get("protov"), "");
                        }
                        if (performanceDataMap.get("biz_queue_t") != null) //biz_queue_t
                        {
                            entity.bizQueueTime = ParamUtils.getLong(performanceDataMap.get("biz_queue_t"), 0);
                        }
                        if (performanceDataMap.get("dns_tm") != null) //dns_tm
                        {
                            entity.dnsTime = ParamUtils.getLong(performanceDataMap.get("dns_tm"), 0);
                        }
                        if (performanceDataMap.get("ssl_tm") != null) //ssl_tm
                        {
                            entity.sslTime = ParamUtils.getLong(performanceDataMap.get("ssl_tm"), 0);
                        }
                        if (performanceDataMap.get("tcp_conn_tm") != null) //tcp_conn_tm
                        {
                            entity.tcpConnTime = ParamUtils.getLong(performanceDataMap.get("tcp_conn_tm"), 0);
                        }
                        if (performanceDataMap.get("req_tm") != null) //req_tm
                        {
                            entity.requestTime = ParamUtils.getLong(performanceDataMap.get("req_tm"), 0);
                        }
                        if (performanceDataMap.get("biz_latency_tm") != null) //biz_latency_tm
                        {
                            entity.bizLatencyTime = ParamUtils.getLong(performanceDataMap.get("biz_latency_tm"), 0);
                        }
                        if (performanceDataMap.get("biz_respbody_tm") != null) //biz_respbody_tm
                        {
                            entity.bizRespBodyTime = ParamUtils.getLong(performanceDataMap.get("biz_respbody_tm"), 0);
                        }
                        if (performanceDataMap.get("total_tm") != null) //total_tm
                        {
                            entity.totalTime = ParamUtils.getLong(performanceDataMap.get("total_tm"), 0);
                        }
                        if (performanceDataMap.get("kcp") != null) {//kcp
                            entity.kcp = ParamUtils.getString(performanceDataMap.get("kcp"), "");
                        }

                        // A record exists only if one was registered for this URI. When it exists,
                        // the stats are attached and the image is marked as coming from the
                        // network and not from any cache level.
                        FrescoPingbackManager.QYFrescoPingbackInfo info = FrescoPingbackManager.getPingbackInfo(uri);
                        if (info != null) {
                            info.netStatisticsEntity = entity;

                            info.fromNetwork = true;
                            info.fromDisk = false;
                            info.fromMemory = false;
                            info.fromMemory_1 = false;
                        }
                    }

                }
            }
        });

        builder.callback(new IHttpCallback<HttpResponse<InputStream>>() {
            @Override
            public void onResponse(HttpResponse<InputStream> response) {
                InputStream netResponse = null;
                try {
                    // A null response fails the fetch here; the later non-success branch is
                    // guarded by a null check, so the failure is reported once.
                    if (response == null) {
                        failRequest(HttpNetworkFetcher.this, new HttpException("response is null"), callback, uri);
                    } else if (response.isSuccess()) {
                        if (response.body != null) {
                            netResponse = response.body;
                            // The stream goes to Fresco's callback with the length narrowed to
                            // int. The finally block closes the body once this call returns, so
                            // the consumer must read it before returning.
                            callback.onResponse(netResponse, (int) response.contentLength);
                        } else {
                            failRequest(HttpNetworkFetcher.this, new IOException("response body is null"), callback, uri);
                        }
                    }

                    // Any non-success response fails the fetch, using the response's own exception
                    // when it has one and otherwise an IOException that names the status code.
                    if (response != null && !response.isSuccess()) {
                        if (response.exception != null) {
                            failRequest(HttpNetworkFetcher.this, response.exception, callback, uri);
                        } else {
                            failRequest(HttpNetworkFetcher.this, new IOException("Unexpected HTTP code " + response.statusCode), callback, uri);
                        }

                    }
                } catch (IOException e) {
                    failRequest(HttpNetworkFetcher.this, e, callback, uri);
                    e.printStackTrace();
                } finally {
                    // Closing runs on every path, failures included, and a close error is only
                    // printed.
                    try {
                        if (response != null && response.body != null) {
                            response.body.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Errors from the transport arrive here, including exceptions that the client's
                // enqueue wraps into an HttpException, and take the same failure path.
                failRequest(HttpNetworkFetcher.this, e, callback, uri);
            }
        });

        // enqueue returns at once; the response callback runs later on one of the client's
        // executor threads.
        client.enqueue(builder.build2());

    }

    public final void notifyFailure(
            Exception e,
            Callback callback,
            String tag) {
        // A null exception skips the Fresco callback but still resets the pingback record below.
        if (e != null) {
            callback.onFailure(e);
        }
        // On failure the record gets an empty NetStatistics, replacing any timing set earlier, and
        // is still marked as a network fetch.
        FrescoPingbackManager.QYFrescoPingbackInfo info = FrescoPingbackManager.getPingbackInfo(tag);
        if (info != null) {
            info.netStatisticsEntity = new NetStatistics();

            info.fromNetwork = true;
            info.fromDisk = false;
            info.fromMemory = false;
            info.fromMemory_1 = false;
        }
    }

    /**
     * Static entry point used by the anonymous callbacks, which pass the outer fetcher explicitly;
     * it only forwards to notifyFailure.
     */
    public static void failRequest(HttpNetworkFetcher networkFetcher, Exception e,
                                    Callback callback, String callerTag) {
        networkFetcher.notifyFailure(e, callback, callerTag);
    }


    @Override
    public HttpFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new HttpFetchState(consumer, context);
    }


    public static class HttpFetchState extends FetchState {

        public String cacheKey = "";
        public String callerTag = "";

        public HttpFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
            super(consumer, context);
        }
    }
}
