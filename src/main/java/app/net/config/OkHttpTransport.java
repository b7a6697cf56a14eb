/*
 * Adapts the library's Request objects to OkHttp. The constructor sets up the TLS material and
 * builds one shared OkHttpClient with a connection pool, DNS resolver, network interceptors,
 * proxy, IPv6 fallback and event-listener factories. execute then turns each Request into an
 * okhttp3.Request, runs it synchronously and wraps the response in a ConnectionInfo. A request
 * with its own DNS policy or request modifier, or whose send policy is not available, gets a
 * per-call client derived from the shared one through newBuilder. TLS state sits in static
 * volatile fields shared by all instances. dnsCache is filled while the client is built and is
 * read later by the event-listener and pre-creator setup.
 */
package app.net.config;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import dns2.DnsConfigBuilder;
import dns2.DnsManager;
import dns2.SystemDnsResolver;

import interceptor.AppInterceptor;

import dns2.DnsLookup;
import dns.IntPair;

import app.netlog.LoggingInterceptor;

import app.http5.ConnectionInfo;

import netstats.CallRecord;
import app.netstats.CallStats;
import netstats.CompositeEventListenerFactory;
import netstats.ConnectListenerAdapter;
import app.netstats.ConnectionListener;
import app.netstats.GatewayListener;
import app.netstats.StatsExtra;

import netutil.SslHelper;
import netutil.UrlHelper;

import app.payload.BytePayload;
import app.payload.FormPayload;
import app.payload.JsonPayload;
import app.payload.MapFormPayload;
import app.payload.PayloadSpec;

import app.net.perf.ConfigItem;

import app.net.retry.AbstractSendPolicy;

import app.http7.StringConverter;

import transport.Transport;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Ipv6Fallback;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionPoolCleaner;
import okhttp3.ConnectionPreCreator;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.EventListener.Factory;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Protocol;
import okhttp3.QYConnectionPool;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.Version;
import okhttp3.internal.platform.Platform;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.HttpManager;
import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.AuthFailureException;

public class OkHttpTransport implements Transport {
    /**
     * Computed once from OkHttp's version string; the network interceptor compares the outgoing
     * User-Agent against it to decide whether to strip the header.
     */
    public static final String   userAgent        = Version.userAgent();
    /**
     * Static, so every instance sees the same value: it is set in the constructor from
     * getBeliveCertificate, or lazily by initSslSocketFactory from the raw certificates.
     */
    public static volatile SSLSocketFactory sslSocketFactory = null;
    public static volatile X509TrustManager trustManager      = null;
    public static Context          appContext        = null;
    /**
     * Kept only when no getBeliveCertificate value is supplied; initSslSocketFactory reads it to
     * build the raw trust manager and socket factory.
     */
    public static int[]            rawCertificates   = null;

    /**
     * The shared client; updateTimeouts replaces it and resetSslSocketFactory patches its socket
     * factory in place.
     */
    public OkHttpClient client;
    /**
     * Created in configureEventListeners; execute asks it for the CallRecord of each call, so it
     * must exist before the first request.
     */
    public CompositeEventListenerFactory eventFactory;
    public boolean      addUserAgent = false;

    /**
     * Set only when the resolver in use is backed by a DnsManager; otherwise it stays null and the
     * DNS-cache listener and pre-creator are skipped.
     */
    public DnsManager dnsCache = null;

    /**
     * The certificate fields are set before buildClient runs. addUserAgent is assigned afterwards,
     * but the interceptor reads it at request time, so the value still takes effect.
     */
    public OkHttpTransport(Context context, HttpManager.Builder builder) {
        appContext = context;
        if (builder.getBeliveCertificate() != null) {
            trustManager = SslHelper.createTrustManager(builder.getBeliveCertificate());
            sslSocketFactory = SslHelper.createSslSocketFactory(trustManager, builder.getSelfCertificate(),
                    builder.getSelfCertificatePwd());
        } else if (builder.getRawCertificate() != null) {
            rawCertificates = builder.getRawCertificate();
        }
        client = buildClient(builder);
        addUserAgent = builder.isAddUserAgent();
    }

    /**
     * Uses a case-insensitive TreeMap, so later duplicates overwrite earlier ones: with two
     * Set-Cookie lines only the second value is kept.
     */
    public static Map<String, String> headersToMap(Headers headers) {
        Map<String, String> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, n = headers.size(); i < n; i++) {
            String key = headers.name(i);
            String val = headers.value(i);
            if (key != null) {
                headersMap.put(key, val);
            }
        }
        return headersMap;
    }

    /**
     * POST and PUT take their body from buildRequestBody; any other method value ends in
     * IllegalStateException.
     */
    public static void applyMethod(okhttp3.Request.Builder requestBuilder, Request<?> request)
            throws IOException, AuthFailureException {
        switch (request.getMethod()) {
            case GET:
                requestBuilder.get();
                break;
            case DELETE:
                requestBuilder.delete();
                break;
            case POST:
                requestBuilder.post(buildRequestBody(request));
                break;
            case PUT:
                requestBuilder.put(buildRequestBody(request));
                break;
            case HEAD:
                requestBuilder.head();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Static accessors that let the anonymous interceptor and listener classes below read instance
     * state through OkHttpTransport.this.
     */
    public static DnsManager getDnsCacheOf(OkHttpTransport transport) {
        return transport.dnsCache;
    }

    public static boolean isAddUserAgentOf(OkHttpTransport transport) {
        return transport.addUserAgent;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public DnsManager getDnsCache() {
        return dnsCache;
    }

    @Override
    public ConnectionInfo execute(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureException {
        // Step 0 marks the start of this execution for the performance listener before any client
        // or request setup.
        request.getPerformanceListener().onStep(0);
        AbstractSendPolicy sendPolicy = request.getCurrentSendPolicy();
        OkHttpClient client;
        // The shared client is reused as-is unless the request needs its own DNS, its own
        // modifier, or a send policy that is not available.
        if (request.getDnsPolicy() != null || request.getRequestModifier() != null
                || !sendPolicy.isAvailable(request)) {
            Builder builder = this.client.newBuilder();
            NetLog.verbose("setup client env, seq = %d", request.getSequence());
            // install send policy
            sendPolicy.prepareClient(request, builder);

            if (request.getDnsPolicy() != null) {
                // A per-request resolver over SystemDnsResolver, not the shared cached resolver,
                // carrying the request's DNS policy.
                DnsResolver dnsResolver = new DnsResolver(new SystemDnsResolver());
                dnsResolver.setCustomDns(request.getDnsPolicy());
                builder.dns(dnsResolver);
            }
            // "http/1.1" or h2 prior knowledge
            if (sendPolicy.getAttempts() == 1) {
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                builder.protocols(protocols);
            } else if (request.getProtocolPolicy() == 2) {
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.H2_PRIOR_KNOWLEDGE);
                builder.protocols(protocols);
            }
            // timeouts
            if (!sendPolicy.timeoutsMatchConfig()) {
                sendPolicy.applyTimeouts(builder);
            }

            // request modifier
            if (request.getRequestModifier() != null) {
                addRequestRewriter(builder, request);
            }

            client = builder.build();
        } else {
            client = this.client;
        }

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        Map<String, String> headers = request.getHeaders();
        // Request headers go in before the additional ones, and addHeader appends, so a name
        // present in both maps is sent twice rather than replaced.
        for (String headerName : headers.keySet()) {
            requestBuilder.addHeader(headerName, headers.get(headerName));
        }
        for (String headerName : additionalHeaders.keySet()) {
            requestBuilder.addHeader(headerName, additionalHeaders.get(headerName));
        }
        try {
            // The URL is set inside the try because a malformed URL throws
            // IllegalArgumentException, which the catch below converts.
            requestBuilder.url(request.getUrl());
            applyMethod(requestBuilder, request);

            NetLog.verbose("setup request env, seq = %d", request.getSequence());
            // Runs after the URL, method and headers are in place, so the send policy can adjust
            // any of them.
            sendPolicy.prepareRequest(request, requestBuilder);
            if (request.getExtraParamEntity() != null) {
                // Tagged under IntPair.class so interceptors can fetch it with tag(IntPair.class)
                // from the okhttp3 request.
                requestBuilder.tag(IntPair.class, request.getExtraParamEntity());
            }

            okhttp3.Request okRequest = requestBuilder.build();
            request.setOkhttpUri(Uri.parse(okRequest.url().toString()));

            Call call = client.newCall(okRequest);

            CallStats callStats = null;
            // A CallRecord exists only if the composite factory created one for this call. Its
            // stats are attached to the request and listener before execution, and StatsExtra is
            // created only when forwarding is on, which later enables recordStatistics.
            CallRecord statistics = eventFactory.getCallRecord(call);
            if (statistics != null) {
                callStats = statistics.getStats();
                if (HttpManager.getInstance().isFwdReq()) {
                    callStats.extraInfo = new StatsExtra();
                }
                request.setOkHttpStatisticsEntity(callStats);
                request.getPerformanceListener().setStatisticsEntity(callStats);
                eventFactory.onCallPrepared(call);
            }
            request.addMarker("okhttp3 request start...");
            NetLog.verbose("okhttp3 request start..., seq = %d", request.getSequence());
            // Blocks the calling thread until the response headers arrive or the call fails.
            Response response = call.execute();
            request.addMarker("okhttp3 request end.");

            ResponseBody responseBody = response.body();
            ConnectionInfo conn = new ConnectionInfo(response.code());
            // The body stream is handed over unread and unclosed; the consumer of ConnectionInfo
            // is responsible for closing it.
            conn.body = responseBody.byteStream();
            conn.contentLength = responseBody.contentLength();
            // headers is single-valued and case-insensitive, while responseHeaders keeps every
            // value of repeated names through toMultimap.
            conn.headers = headersToMap(response.headers());
            conn.setProtocol(response.protocol());
            conn.setSchemeFrom(okRequest);

            conn.responseHeaders = response.headers().toMultimap();
            // Taken from the response's request, so it reflects the final URL after any redirects.
            conn.responseUrl = response.request().url().toString();

            if (callStats != null && callStats.extraInfo != null) {
                recordStatistics(okRequest, response, request, callStats.extraInfo);
            }

            return conn;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | IllegalArgumentException e) {
            if (NetLog.isDebug) {
                NetLog.debug("throw exception " + request.getUrl());
                throw e;
            }
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Returns null when the request has no post body; otherwise the payload spec creates the
     * OkHttp body.
     */
    public static RequestBody buildRequestBody(Request request)
            throws AuthFailureException {
        if (request.getPostBody() != null) {
            return request.getPostBody().create();
        }
        return null;
    }

    /**
     * Network interceptors run once per network request on an established connection, so
     * chain.connection() and its socket are normally available here.
     */
    public final void addNetworkInterceptors(Builder builder, HttpManager.Builder httpBuilder) {
        // Rewrites headers and URL of a request right before it is sent to the server.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.Request request = chain.request();
                okhttp3.Request.Builder requestBuilder = request.newBuilder();
                // The User-Agent header is removed only when addUserAgent is off and the header
                // still contains OkHttp's default agent string.
                if (!isAddUserAgentOf(OkHttpTransport.this)) {
                    if (request.header("User-Agent").contains(getUserAgent())) {
                        requestBuilder.removeHeader("User-Agent");
                    }
                }
                HttpUrl url = request.url();
                // wsc_header is a marker. It appends wsc_sp (local port) and wsc_iip (local
                // address) of the socket, or empty values without a connection, and the marker
                // itself is not sent.
                if (request.header("wsc_header") != null) {
                    Socket socket = null;
                    if (chain.connection() != null) {
                        socket = chain.connection().socket();
                    }
                    HttpUrl.Builder urlBuilder = url.newBuilder();
                    if (socket != null) {
                        urlBuilder.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                        urlBuilder.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        urlBuilder.addQueryParameter("wsc_sp", "");
                        urlBuilder.addQueryParameter("wsc_iip", "");
                    }
                    url = urlBuilder.build();
                    requestBuilder.url(url).removeHeader("wsc_header");
                }
                // qdsf_header equal to "1" adds a qdsf header signed over the current URL,
                // including any wsc parameters added above. The marker is removed whenever it is
                // present, even when empty.
                String headerFlag = request.header("qdsf_header");
                if (!TextUtils.isEmpty(headerFlag)) {
                    if (headerFlag.equals("1")) {
                        StringConverter signer = httpBuilder.getSecuritySigner();
                        if (signer != null) {
                            requestBuilder.addHeader("qdsf", signer.convert(url.toString()));
                        }
                    }
                }
                if (headerFlag != null) {
                    requestBuilder.removeHeader("qdsf_header");
                }

                // a GET request is sent as a POST with its query as gzipped JSON body
                String attachHeaderKey_str = "comp_get";
                // comp_get is a marker that is always removed. For a GET with a non-empty query,
                // it wraps the query as {"params": query}, gzips it and posts it to the URL
                // without the query.
                String attachReqBody_str = request.header(attachHeaderKey_str);
                if (attachReqBody_str != null) {
                    requestBuilder.removeHeader(attachHeaderKey_str);
                    if (request.method().equals("GET")) {
                        String existingUrl = url.toString();
                        String params = UrlHelper.getQueryString(existingUrl);
                        String url_str = UrlHelper.stripQuery(existingUrl);
                        if (!TextUtils.isEmpty(params)) {
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("params", params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String paramJsonjb = jb.toString();
                            byte[] gzipParamsbytes = UrlHelper.gzip(paramJsonjb, "UTF-8");
                            BytePayload pl = new BytePayload(gzipParamsbytes, "application/json; charset=", "UTF-8");
                            RequestBody mRequestBody = pl.create();
                            requestBuilder.url(url_str)
                                    .addHeader("convert-version", "1.0")
                                    .addHeader("Content-Encoding", "gzip")
                                    .post(mRequestBody);

                            // Network interceptors run after OkHttp's own header setup, so the
                            // length headers are set here: Content-Length when the size is known,
                            // otherwise chunked transfer.
                            long mRequestBodyLen = mRequestBody.contentLength();
                            if (mRequestBodyLen != -1) {
                                requestBuilder
                                        .header("Content-Length", Long.toString(mRequestBodyLen))
                                        .removeHeader("Transfer-Encoding");
                            } else {
                                requestBuilder
                                        .header("Transfer-Encoding", "chunked")
                                        .removeHeader("Content-Length");
                            }
                        }
                    }
                }

                // Turns on TCP_NODELAY for HTTPS sockets; the getTcpNoDelay check avoids setting
                // it again on a reused connection.
                if (chain.connection() != null) {
                    Socket socket = chain.connection().socket();
                    if (socket != null && !socket.getTcpNoDelay() && request.url().isHttps()) {
                        socket.setTcpNoDelay(true);
                    }
                }
                return chain.proceed(requestBuilder.build());
            }
        });

        // Wire logging is added only in debug builds when the NetLog tag is loggable at VERBOSE
        // level.
        if (NetLog.isDebug && Log.isLoggable(NetLog.TAG, Log.VERBOSE)) {
            builder.addNetworkInterceptor(new LoggingInterceptor());
        }
    }

    /**
     * Called from execute only when StatsExtra exists. Form and JSON bodies are stored as their
     * strings, and MapForm bytes are decoded with the platform default charset.
     */
    public final void recordStatistics(okhttp3.Request okRequest, Response response, Request request,
                                  StatsExtra extra) {
        extra.requestHeaders = headersToMap(okRequest.headers());
        extra.responseHeaders = headersToMap(response.headers());
        // the request body is recorded for POST only
        if (okRequest.method().equalsIgnoreCase("POST")) {
            PayloadSpec payload = request.getPostBody();
            if(payload instanceof FormPayload) {
                extra.requestBody =  ((FormPayload)payload).getBody();
            } else if(payload instanceof JsonPayload){
                extra.requestBody =  ((JsonPayload)payload).getBody();
            } else if(payload instanceof MapFormPayload && ((MapFormPayload)payload).getBody() != null) {
                extra.requestBody = new String(((MapFormPayload)payload).getBody());
            }
       }
    }

    /**
     * Enforces minimums of 5 idle connections and 300 seconds of keep-alive. For example, 3 and
     * 600 become 5 and 600. A pool supplied by the builder bypasses both minimums and the host
     * white list.
     */
    public final ConnectionPool createConnectionPool(HttpManager.Builder mBuilder, Builder clientBuilder) {
        final int maxIdle = mBuilder.getMaxIdleConnections() >= 5 ? mBuilder.getMaxIdleConnections() : 5;
        final int duration = mBuilder.getConnKeepAliveDuration() > 300 ?
                mBuilder.getConnKeepAliveDuration() :
                300;

        ConnectionPool pool;

        if (mBuilder.getConnectionPool() != null) {
            pool = mBuilder.getConnectionPool();
        } else {
            // QYConnectionPool is used only when both the DNS cache and connection-pool
            // optimization are enabled.
            if (mBuilder.isDnsCacheEnable() && mBuilder.isConnectionPoolOptimize()) {
                pool = new QYConnectionPool(maxIdle, duration, TimeUnit.SECONDS);
            } else {
                pool = new ConnectionPool(maxIdle, duration, TimeUnit.SECONDS);
            }
            try {
                // Any failure while setting the white list of host names is swallowed, leaving the
                // pool without one.
                pool.setHostWhiteList(ConfigItem.names(mBuilder.getHostInfoEntityList()));
            } catch (Throwable t) { /* ignored */ }
        }

        clientBuilder.connectionPool(pool);

        return pool;
    }

    /**
     * With a caller-supplied resolver, its custom DNS policy and listener are left as given, and
     * dnsCache is taken from its fallback only when that fallback is a DnsManager.
     */
    public final void configureDns(HttpManager.Builder mBuilder, Builder clientBuilder, ConnectionPool pool) {
        DnsResolver dnsManager;

        if (mBuilder.getOkHttpDns() != null) {
            dnsManager = mBuilder.getOkHttpDns();
            if (dnsManager.getFallbackDns() instanceof DnsManager) {
                dnsCache = (DnsManager) dnsManager.getFallbackDns();
            }
        } else {
            // The ConnectionPoolCleaner needs the pool, so createConnectionPool must run before
            // this method, as it does in buildClient.
            DnsLookup localDns = new DnsConfigBuilder()
                    .setContext(appContext)
                    .setEnabled(mBuilder.isDnsCacheEnable())
                    .setTtl(mBuilder.getDnsCacheExpireTime())
                    .setPreCreate(mBuilder.isDnsTimeoutEnable())
                    .setPrefetchTimeout(mBuilder.getDnsTimeout())
                    .setMaxPrefetch(mBuilder.getCoreNetThreadNum())
                    .setMaxThreads(mBuilder.getMaxNetThreadNum())
                    .setExecutor((mBuilder.getNetExecutors() == null ? null : mBuilder.getNetExecutors().getDnsExecutor()))
                    .setHosts(mBuilder.getHostInfoEntityList())
                    .setDnsType(mBuilder.getHttpDnsPolicy())
                    .setPreCreatorConfig(mBuilder.getHttpDns())
                    .setHttpDelegate(mBuilder.getHttpDnsPersistCache())
                    .setPublicDelegate(mBuilder.getLocalDnsPersistCache())
                    .setPrefetchExecutor((mBuilder.getNetExecutors() != null ? mBuilder.getNetExecutors().getPrefetchExecutor() : null))
                    .setConnectionPoolCleaner(new ConnectionPoolCleaner(pool))
                    .build();
            if (localDns instanceof DnsManager) {
                dnsCache = (DnsManager) localDns;
            }
            dnsManager = new DnsResolver(localDns);
            if (mBuilder.getDnsPolicy() != null) {
                dnsManager.setCustomDns(mBuilder.getDnsPolicy());
            }
            if (mBuilder.getDnsCustomizer() != null) {
                dnsManager.setListener(mBuilder.getDnsCustomizer());
            }
        }

        clientBuilder.dns(dnsManager);
    }

    /**
     * Each added factory supplies a listener per call. The connect adapter is one shared instance,
     * the DNS cache is added only if enabled and present, a fresh ConnectionListener is made per
     * call, and the gateway listener is added only when KeepAliveConfig is enabled.
     */
    public void configureEventListeners(Builder clientBuilder, final HttpManager.Builder mBuilder,
                                           ConnectionPool pool) {
        eventFactory = new CompositeEventListenerFactory(true);
        if (mBuilder.getConnectListener() != null) {
            final EventListener adapter = new ConnectListenerAdapter(mBuilder.getConnectListener());
            eventFactory.addFactory(new Factory() {
                @Override
                public EventListener create(Call call) {
                    return adapter;
                }
            });
        }
        if (mBuilder.isDnsCacheEnable() && dnsCache != null) {
            eventFactory.addFactory(new Factory() {
                @Override
                public EventListener create(Call call) {
                    return getDnsCacheOf(OkHttpTransport.this);
                }
            });
        }

        eventFactory.addFactory(new Factory() {
            @Override
            public EventListener create(Call call) {
                return new ConnectionListener(mBuilder.isReleaseH2OnCancel(),
                        mBuilder.isReleaseH2OnTimeout());
            }
        });

        if (KeepAliveConfig.enabled) {
            GatewayListener.GatewayFactory factory = new GatewayListener.GatewayFactory(new GatewayListener(
                    KeepAliveConfig.timeoutSeconds, KeepAliveConfig.intervalSeconds,
                    KeepAliveConfig.failureCount));
            eventFactory.addFactory(factory);
        }

        clientBuilder.eventListenerFactory(eventFactory);
    }

    /**
     * Either reuses the pre-creator's client, taking its pool, builder and DNS cache, or builds a
     * new pool and resolver; the remaining settings are applied on top in both cases.
     */
    public OkHttpClient buildClient(HttpManager.Builder mBuilder) {
        ConnectionPool pool;
        Builder clientBuilder;

        ConnectionPreCreator preCreator = mBuilder.getConnectionPreCreator();
        if (preCreator != null) {
            OkHttpClient baseClient = preCreator.getOkHttpClient();
            pool = baseClient.connectionPool();
            clientBuilder = baseClient.newBuilder();
            Dns dns = baseClient.dns();
            if (dns instanceof DnsResolver && ((DnsResolver) dns).getFallbackDns() instanceof DnsManager) {
                dnsCache = (DnsManager) ((DnsResolver) dns).getFallbackDns();
                if (preCreator.getDnsCache() == null) {
                    preCreator.setDnsCache(dnsCache);
                }
            }
        } else {
            clientBuilder = new Builder();
            pool = createConnectionPool(mBuilder, clientBuilder);
            configureDns(mBuilder, clientBuilder, pool);
        }

        // 10-second defaults for all three timeouts; a send policy may override them per request,
        // and updateTimeouts may change them later.
        clientBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(10000L, TimeUnit.MILLISECONDS);

        //don't use cookie in default
        clientBuilder.cookieJar(CookieJar.NO_COOKIES);

        clientBuilder.healthCheckForNewConnection(mBuilder.isHealthCheckForNewConnection());
        // interceptors
        addNetworkInterceptors(clientBuilder, mBuilder);
        // The application interceptor runs once per call, before any network interceptor and
        // before retries or redirects.
        clientBuilder.addInterceptor(new AppInterceptor());

        // proxy
        if (mBuilder.onlyProxy) {
            // Uses the system default proxy as an HTTP proxy; nothing is set when the host is null
            // or the port is not positive.
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if (proxyHost != null && proxyPort > 0) {
                NetLog.debug("System default proxy configuration: host=%s, port=%d", proxyHost, proxyPort);
                InetSocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
                clientBuilder.proxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, addr));
            }
        }
        // A custom IPv6 connect timeout is applied only for positive values; the fallback flag is
        // applied every time.
        if(mBuilder.getIpv6Timeout() > 0) {
            Ipv6Fallback.ipv6ConnectTimeout(clientBuilder, mBuilder.getIpv6Timeout());
        }
        Ipv6Fallback.ipv6FallbackToIpv4(clientBuilder, mBuilder.isV6FallbackV4());

        // Runs after DNS setup so that dnsCache is known when deciding whether to register the
        // DNS-cache listener.
        configureEventListeners(clientBuilder, mBuilder, pool);

        OkHttpClient client = clientBuilder.build();

        // A pre-creator is attached only when the DNS cache has none, optimization is on and the
        // pool is a QYConnectionPool; it uses the built client's own pool.
        if (dnsCache != null && dnsCache.getPreCreator() == null
                && mBuilder.isConnectionPoolOptimize()
                && pool instanceof QYConnectionPool) {
            ConnectionPreCreator precreator = new ConnectionPreCreator(client,
                    (QYConnectionPool) client.connectionPool(),
                    dnsCache,
                    (mBuilder.getNetExecutors() == null ? null : mBuilder.getNetExecutors().getPreCreateExecutor()));
            dnsCache.setPreCreator(precreator);
        }
        return client;
    }

    /**
     * The locals below shadow the static fields. The static factory is cleared and rebuilt from
     * raw certificates if any exist, while the client and the platform receive a factory built
     * from the platform trust manager.
     */
    public void resetSslSocketFactory() {
        sslSocketFactory = null;
        initSslSocketFactory();
        X509TrustManager trustManager = Util.platformTrustManager();
        SSLSocketFactory sslSocketFactory = SslHelper.createDefaultSslSocketFactory(trustManager);
        Platform.get().configureSslSocketFactory(sslSocketFactory);
        if (client != null) {
            // replace the socket factory of the existing client through reflection
            try {
                // If the field cannot be found or set, the error is only printed and the client
                // keeps its previous factory.
                Field sslSocketFactoryField = client.getClass().getDeclaredField("sslSocketFactory");
                sslSocketFactoryField.setAccessible(true);
                sslSocketFactoryField.set(client, sslSocketFactory);
                NetLog.verbose("new sslSocketFactory = %s", client.sslSocketFactory());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking on the class, relying on the volatile sslSocketFactory; it does
     * nothing when there are no raw certificates.
     */
    public static void initSslSocketFactory() {
        if (sslSocketFactory == null && rawCertificates != null) {
            synchronized (OkHttpTransport.class) {
                if (sslSocketFactory == null) {
                    trustManager = SslHelper.createRawTrustManager(appContext, rawCertificates);
                    sslSocketFactory = SslHelper.createRawSslSocketFactory(appContext, rawCertificates);
                }
            }
        }
    }

    /**
     * Does nothing before configureEventListeners has created eventFactory, or when the factory
     * passed in is null.
     */
    public void addEventListenerFactory(Factory factory) {
        if (eventFactory != null && factory != null) {
            eventFactory.addFactory(factory);
        }
    }

    /**
     * Rebuilds the shared client, and a non-positive value keeps the current timeout:
     * updateTimeouts(5000, 0, -1) changes only the connect timeout. Clients already derived in
     * execute are not affected.
     */
    public void updateTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
        Builder clientBuilder = client.newBuilder();
        if (connectTimeout > 0)
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        if (readTimeout > 0)
            clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        if (writeTimeout > 0)
            clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
    }

    /**
     * Installed only on the per-request client, so the rewrite applies to that single request and
     * to each network attempt it makes.
     */
    public final void addRequestRewriter(Builder builder, final Request<?> request) {
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(RequestRewriter.rewriteRequest(chain.request(), request));
            }
        });
    }
}
