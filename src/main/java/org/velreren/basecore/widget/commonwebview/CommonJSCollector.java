/*
 * Gathers JavaScript errors and page-load timing from a WebView through methods exposed to page
 * script, and posts sampled timing reports over HTTP. COLLECTOR_JS, once run in a page, installs a
 * window.onerror handler that calls jserror and passes performance.timing as JSON to jstiming. It
 * expects this object to be exposed as window.qyJsCollector. jstiming sends the same timing down
 * two independent paths: a legacy one gated by the static rate and hostSet, and a newer one gated
 * by a flag, URL and host lists, and a rate from QYWebViewUtils. Each path derives intervals,
 * drops the report if any is out of range, and enqueues a form POST from a background thread on
 * the shared OkHttpClient.
 */
package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.velreren.baselib.utils.ErrorReportUtils;

import app.device.DeviceUtil2;

import app.log3.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import network.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

import app.common.AppInfoUtil;

public class CommonJSCollector {
    /**
     * Each bridge call is wrapped in try/catch, so a page without the bridge, or an error event
     * whose error is null (error.stack throws), fails silently instead of raising a new page
     * error.
     */
    public static final String COLLECTOR_JS = "javascript:window.onerror = function(msg,script,line,col,error){try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}catch(e){}";
    /**
     * Host used by both buildUrl and buildUrlNew, always with the plain http scheme.
     */
    private static final String RELEASE_URL = "msg.collector.example";
    private static final String TAG = "CommonJSCollector";

    /**
     * Host filter for the legacy path only; while it is null or empty, handleResource never sends
     * anything. Being static, it is shared by every instance.
     */
    public static Set<String> hostSet = null;
    /**
     * Legacy sampling threshold: a report is sent when nextDouble() <= rate, so 0.2 keeps about
     * one page load in five and 1.0 or more keeps all of them.
     */
    public static double rate = 0.2;
    private OkHttpClient client = new OkHttpClient();
    private Context context;
    private Random random;

    public CommonJSCollector(Context context) {
        // On OEM builds the default client is replaced by one whose interceptor passes each
        // outgoing request through HttpsDomainHelper before sending and returns the response
        // unchanged.
        if(AppConstants.isOEM()){
            OkHttpClient.Builder builder=new OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    final Request originalRequest = chain.request();
                    Request request = HttpsDomainHelper.getInstance().getHttpsRequest(originalRequest);
                    final Response response = chain.proceed(request);
                    return response;
                }
            });
            client = builder.build();
        }

        this.context = context;
        this.random = new Random();
    }

    /**
     * Turns the performance.timing JSON into 14 millisecond intervals, most measured from
     * navigationStart. getLong throws JSONException when a key is missing or not numeric. Example:
     * navigationStart 1000 and loadEventEnd 3500 give total_tm "2500". Under the Navigation Timing
     * standard, loadEventEnd stays 0 until the load event ends, so timing read earlier yields a
     * negative total and a null result.
     */
    private JSONArray buildBody(String timing, String url) throws JSONException, UnsupportedEncodingException {
        JSONObject performanceTiming = new JSONObject(timing);

        long totalTime = performanceTiming.getLong("loadEventEnd")
                - performanceTiming.getLong("navigationStart");

        long dnsTime = performanceTiming.getLong("domainLookupEnd")
                - performanceTiming.getLong("domainLookupStart");

        long tcpTime = performanceTiming.getLong("connectEnd")
                - performanceTiming.getLong("connectStart");

        long requestTime = performanceTiming.getLong("responseStart")
                - performanceTiming.getLong("requestStart");

        long responseTime = performanceTiming.getLong("responseEnd")
                - performanceTiming.getLong("responseStart");

        long domTime = performanceTiming.getLong("domComplete")
                - performanceTiming.getLong("domInteractive");

        long wsTime = performanceTiming.getLong("responseStart")
                - performanceTiming.getLong("navigationStart");

        long dlTime = performanceTiming.getLong("domLoading")
                - performanceTiming.getLong("navigationStart");

        long diTime = performanceTiming.getLong("domInteractive")
                - performanceTiming.getLong("navigationStart");

        long csTime = performanceTiming.getLong("domContentLoadedEventStart")
                - performanceTiming.getLong("navigationStart");

        long ceTime = performanceTiming.getLong("domContentLoadedEventEnd")
                - performanceTiming.getLong("navigationStart");

        long dcTime = performanceTiming.getLong("domComplete")
                - performanceTiming.getLong("navigationStart");

        long lsTime = performanceTiming.getLong("loadEventStart")
                - performanceTiming.getLong("navigationStart");

        long leTime = performanceTiming.getLong("loadEventEnd")
                - performanceTiming.getLong("navigationStart");



        // The array exists only for isValid; its order has no effect on the JSON.
        long[] timeList = {totalTime, dnsTime, tcpTime, requestTime, responseTime, domTime, wsTime,
                dlTime, diTime, csTime, ceTime, dcTime, lsTime, leTime};

        if (!isValid(timeList)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = null;
        Uri uri = Uri.parse(url);

        jsonObject.put("total_tm", String.valueOf(totalTime));
        jsonObject.put("dns_tm", String.valueOf(dnsTime));
        jsonObject.put("tcpconn_tm", String.valueOf(tcpTime));
        jsonObject.put("req_tm", String.valueOf(requestTime));
        jsonObject.put("resp_tm", String.valueOf(responseTime));
        jsonObject.put("dom_tm", String.valueOf(domTime));
        jsonObject.put("ws_tm", String.valueOf(wsTime));
        jsonObject.put("dl_tm", String.valueOf(dlTime));
        jsonObject.put("di_tm", String.valueOf(diTime));
        jsonObject.put("cs_tm", String.valueOf(csTime));
        jsonObject.put("ce_tm", String.valueOf(ceTime));
        jsonObject.put("dc_tm", String.valueOf(dcTime));
        jsonObject.put("ls_tm", String.valueOf(lsTime));
        jsonObject.put("le_tm", String.valueOf(leTime));
        jsonObject.put("apptt", "3");
        // The page URL is sent percent-encoded here, with host and encoded path also split out
        // from the parsed Uri.
        jsonObject.put("url", URLEncoder.encode(url, "UTF-8"));
        jsonObject.put("host", uri.getHost());
        jsonObject.put("path", uri.getEncodedPath());

        jsonArray = new JSONArray();
        jsonArray.put(jsonObject);

        return jsonArray;
    }

    /**
     * 新版webtiming
     */
    private JSONArray buildBodyNew(String timing, String url) throws JSONException,
            UnsupportedEncodingException {
        // Derives the same 14 intervals as buildBody and validates all of them, but sends only
        // eight (tltm, dns_tm, tcptm, reqtm, restm, dom_tm, ws_tm, ititm) along with device and
        // client fields.
        JSONObject performanceTiming = new JSONObject(timing);

        long totalTime = performanceTiming.getLong("loadEventEnd")
                - performanceTiming.getLong("navigationStart");

        long dnsTime = performanceTiming.getLong("domainLookupEnd")
                - performanceTiming.getLong("domainLookupStart");

        //tcp连接耗时
        long tcpTime = performanceTiming.getLong("connectEnd")
                - performanceTiming.getLong("connectStart");

        //请求耗时
        long requestTime = performanceTiming.getLong("responseStart")
                - performanceTiming.getLong("requestStart");

        long responseTime = performanceTiming.getLong("responseEnd")
                - performanceTiming.getLong("responseStart");

        long domTime = performanceTiming.getLong("domComplete")
                - performanceTiming.getLong("domInteractive");

        //首字节耗时
        long wsTime = performanceTiming.getLong("responseStart")
                - performanceTiming.getLong("navigationStart");

        long dlTime = performanceTiming.getLong("domLoading")
                - performanceTiming.getLong("navigationStart");

        //首次交互时间
        long diTime = performanceTiming.getLong("domInteractive")
                - performanceTiming.getLong("navigationStart");

        //dom内容加载
        long csTime = performanceTiming.getLong("domContentLoadedEventStart")
                - performanceTiming.getLong("navigationStart");

        //dom内容加载结束
        long ceTime = performanceTiming.getLong("domContentLoadedEventEnd")
                - performanceTiming.getLong("navigationStart");

        long dcTime = performanceTiming.getLong("domComplete")
                - performanceTiming.getLong("navigationStart");

        long lsTime = performanceTiming.getLong("loadEventStart")
                - performanceTiming.getLong("navigationStart");

        long leTime = performanceTiming.getLong("loadEventEnd")
                - performanceTiming.getLong("navigationStart");

        // All 14 intervals are still checked, so an out-of-range value that is never sent, such as
        // ls_tm, drops the whole report.
        long[] timeList = {
                totalTime, dnsTime, tcpTime, requestTime, responseTime,
                domTime, wsTime, dlTime, diTime, csTime,
                ceTime, dcTime, lsTime, leTime
        };

        if (!isValid(timeList)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = null;
        Uri uri = Uri.parse(url);

        // Fixed identifying fields and empty-string keys are written so that every report carries
        // the same key set.
        jsonObject.put("ct", "webv");
        jsonObject.put("pu", "");
        jsonObject.put("p1", "2_22_222");
        jsonObject.put("v", QyContext.getClientVersion(context));
        // A new formatter is built on each call; the timestamp uses the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String sTime = sdf.format(System.currentTimeMillis());
        jsonObject.put("stime", sTime);
        jsonObject.put("t", "11");

        // The device model is URL-decoded, the manufacturer string URL-encoded, and the OS release
        // sent as is.
        jsonObject.put("model", URLDecoder.decode(DeviceUtil2.getDeviceModel(), "UTF-8"));//设备型号，需要urldecode
        jsonObject.put("osv", DeviceUtil2.getAndroidRelease());//操作系统版本
        jsonObject.put("brand", URLEncoder.encode(DeviceUtil2.getManufacturerModel(), "UTF-8"));//厂商信息
        jsonObject.put("eschm", "");
        jsonObject.put("entra", "");
        jsonObject.put("mproc", "");
        jsonObject.put("sttime", "");
        jsonObject.put("entime", "");

        // Unlike buildBody, the page URL goes in raw.
        jsonObject.put("url", url);
        jsonObject.put("tltm", String.valueOf(totalTime));
        jsonObject.put("dns_tm", String.valueOf(dnsTime));
        jsonObject.put("tcptm", String.valueOf(tcpTime));
        jsonObject.put("reqtm", String.valueOf(requestTime));
        jsonObject.put("restm", String.valueOf(responseTime));
        jsonObject.put("dom_tm", String.valueOf(domTime));
        jsonObject.put("ws_tm", String.valueOf(wsTime));
        jsonObject.put("ititm", String.valueOf(diTime));

        jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        return jsonArray;
    }

    /**
     * Query string for the legacy endpoint: fixed p1 and apptt, app version name, OS release,
     * network type, and URL-encoded brand and model.
     */
    private String buildUrl() throws UnsupportedEncodingException {
        StringBuffer builder = new StringBuffer();

        builder.append("http://").append(RELEASE_URL).append("/v5/mbd/qos_http").append("?p1=2_22_222").append("&apptt=3").append("&v=").append(AppInfoUtil.getVersionName(context))
                .append("&os=").append(DeviceUtil2.getAndroidRelease()).append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"))
                .append("&ua_model=").append(URLEncoder.encode(DeviceUtil2.getDeviceModel(), "UTF-8"))
                .append("&net_work=").append(NetworkUtils.getNetworkType(context));

        return builder.toString();
    }

    /**
     * Endpoint for the newer path; the only query value is u, the id taken from
     * QyContext.getQiyiId.
     */
    private String buildUrlNew(String url) throws UnsupportedEncodingException {
        StringBuffer builder = new StringBuffer();
        builder.append("http://").append(RELEASE_URL).append("/qos?")
                .append("u=" + QyContext.getQiyiId(context));
        return builder.toString();
    }

    @JavascriptInterface
    public void jserror(String msg, String uri, String line, String col, String stack) {
        Logger2.log(TAG, "js error occured. msg = ", msg, ", uri = ", uri, ": line", line, ", col",
                col, ", stack = ", stack);

        String category = msg;
        String detail = stack;
        String extra = "uri = " + uri + ": line" + line + ", col" + col;

        ErrorReportUtils.report(category, detail, extra);
    }

    @JavascriptInterface
    public void jstiming(String url, String timing) {
        Logger2.log(TAG, "jscollector: url = ", url, ", timing = ", timing);
        handleResource(url, timing);
        handleResourceNew(url, timing);
    }

    /**
     * Rejects any interval below 0 or above 30000 ms; for example a dnsTime of -5 or a total of
     * 31000 returns false. An empty array passes.
     */
    private boolean isValid(long[] val) {
        for (int i = 0; i < val.length; i++) {
            if (val[i] < 0 || val[i] > 30000) {
                return false;
            }
        }

        return true;
    }

    @JavascriptInterface
    public void resourceTiming(String url, String timing) {
    }

    /**
     * The null checks and the sampling draw run on the calling bridge thread, and only sampled
     * calls start a thread for the host check, body and URL building, and the send.
     */
    private void handleResource(final String url, final String timing) {
        if (client == null || context == null || random == null) {
            return;
        }

        // nextDouble is in [0, 1): with rate 0.2 a draw of 0.15 continues and 0.5 returns.
        final double percent = random.nextDouble();
        if (percent > rate) {
            return;
        }

        new Thread(TAG) {
            public void run() {
                try {
                    Uri uri = Uri.parse(url);

                    // The host must appear in hostSet exactly; this is checked on the worker
                    // thread, after sampling.
                    if (hostSet == null || hostSet.isEmpty() || !hostSet.contains(uri.getHost())) {
                        return;
                    }

                    RequestBody body = null;
                    String iurl = null;
                    JSONArray jsonArray = null;

                    try {
                        // An UnsupportedEncodingException leaves jsonArray null, so the next check
                        // ends the run. A JSONException from malformed timing reaches the outer
                        // catch.
                        jsonArray = buildBody(timing, url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (jsonArray == null) {
                        return;
                    }

                    // Sent with the form content type, but the JSON after "msg=" is not
                    // percent-encoded.
                    body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + jsonArray.toString());

                    try {
                        iurl = buildUrl();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The send is asynchronous on OkHttp's dispatcher; failures are ignored, and
                    // each response is closed so its connection is released.
                    client.newCall(new Request.Builder().url(iurl).post(body).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            response.close();
                        }
                    });

                } catch (AssertionError | JSONException | IllegalArgumentException e) {
                    // Only these exception types are caught; any other exception ends the worker
                    // thread uncaught.
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * The master flag must equal 1. After that, a matching URL, a matching host, or a random draw
     * at or below the configured rate is enough to send. Example: with a rate of 0.1, a draw of
     * 0.05 sends for any page, while a draw of 0.5 still sends if the host is listed.
     */
    private void handleResourceNew(final String url, final String timing){
        if (client == null || context == null || random == null) {
            return;
        }
        // The flag, lists and rate are read through QYWebViewUtils on every call, so changes take
        // effect on the next page load.
        int webviewTimingFlag = QYWebViewUtils.getWebviewTimingFlag(context);
        //总开关关闭
        if(webviewTimingFlag != 1){
            return;
        }
        final double percent = random.nextDouble();
        Uri uri = Uri.parse(url);

        //判断是否在指定的链接列表中
        boolean isInUrlList = QYWebViewUtils.isInList(url, QYWebViewUtils.getWebTimingUrlList(context));
        //判断是否在指定的域名列表中
        boolean isInDomainList = QYWebViewUtils.isInList(uri.getHost(), QYWebViewUtils.getWebTimingHostList(context));
        //判断命中率
        boolean isInPercent = percent <= QYWebViewUtils.getWebTimingRate(context);
        if(isInUrlList || isInDomainList || isInPercent){
            startPingback(url, timing);
        }
    }

    /**
     * Builds the body and URL on a new thread so that JSON work stays off the bridge thread. Build
     * exceptions, send failures and the response code are logged instead of being ignored.
     */
    private void startPingback(final String url, final String timing){
        new Thread(TAG){
            @Override
            public void run() {
                try{
                    JSONArray jsonArray = buildBodyNew(timing, url);
                    if (jsonArray == null) {
                        return;
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + jsonArray.toString());
                    String iurl = buildUrlNew(url);
                    client.newCall(new Request.Builder().url(iurl).post(body).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger2.error(TAG, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Logger2.debug(TAG, "response code = " + response.code());
                            // Closing the response releases its connection back to the client's
                            // pool.
                            response.close();
                        }
                    });
                } catch (JSONException | UnsupportedEncodingException | IllegalStateException e){
                    Logger2.error(TAG, e);
                }
            }
        }.start();
    }
}
