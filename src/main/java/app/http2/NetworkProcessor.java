/*
 * Fetches a device identifier from a remote service and downloads a certificate, storing both
 * results through IqidStore. fetchIqid and fetchOaidCert move work off the main looper onto the
 * executor, then run synchronous versions that decide from stored timestamps whether a network
 * call is due. requestInternal builds a query URL and an encrypted body, posts them, and passes a
 * successful response to saveIqidResult. Building the body records whether the model's A field was
 * empty; if it was, fetchIqidSync registers a RetryCallback, which retryIfNeed later runs once and
 * then clears.
 */
package app.http2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.v2.bean.IqidModel;

import app.crypto.CipherUtil;
import app.crypto.Md5Util;
import app.deviceid.DeviceIdManager;
import app.device3.CertificateHelper;
import app.device3.OaidHelper;
import app.error.ErrorReporter;
import app.info.DeviceInfo2;
import app.info.IqidStore;
import app.log3.Logger2;
import app.common.AppInfoUtil;
import app.core.CertCodec;
import device.IqidModelFactory;
import net.jalvovia.HttpRequestTask;

public class NetworkProcessor {
    /**
     * Defaults to an HttpRequestTask; requestInternal and fetchOaidCertSync both send their
     * requests through it.
     */
    public HttpClient2 httpClient;
    /**
     * Work queued from the main looper runs here, so the blocking network calls stay off the UI
     * thread.
     */
    public Executor executor;

    /**
     * Written by buildBody on each request and read by fetchIqidSync and RetryCallback, which can
     * be on different threads; volatile makes the latest write visible to them.
     */
    public volatile boolean oaidEmpty = false;
    /**
     * At most one pending retry: setRetryCallback replaces it, and retryIfNeed runs it and then
     * clears it.
     */
    public volatile RetryListener retryListener;

    /**
     * Static, so it is shared by every instance; it is set before a certificate download starts
     * and cleared in fetchOaidCertSync's finally block.
     */
    public static volatile boolean oaidFetching;

    public interface RetryListener {
        void retry();
    }

    public static class SingletonHolder {
        public static NetworkProcessor instance = new NetworkProcessor();

        public static NetworkProcessor getInstance() {
            return instance;
        }
    }

    public NetworkProcessor() {
        this.httpClient = new HttpRequestTask();
        // Uses the shared executor when HttpExecutors provides one; otherwise it makes a private
        // pool with a single thread.
        this.executor = HttpExecutors.getExecutor() != null ?
                HttpExecutors.getExecutor() : Executors.newFixedThreadPool(1);
    }

    public static NetworkProcessor getDefault() {
        return SingletonHolder.getInstance();
    }

    /**
     * Joins the common parameters as key=value pairs separated by &, in the map's iteration order;
     * for example {a=1, b=2} gives ...fetchIqid?a=1&b=2.
     */
    public final String buildRequestUrl(Context context) {
        // make a query
        StringBuilder sb = new StringBuilder("https://iqid.service.example/iqid_service/fetchIqid?");
        Map<String, String> map = DeviceInfo2.getCommonParams(context);
        // 这里去掉多余的信息
        if (map.containsKey("gps")) {
            map.remove("gps");
        }
        // Makes & go only between pairs and never before the first one.
        boolean isFirstParam = true;
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (!isFirstParam) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            isFirstParam = false;
        }
        return sb.toString();
    }

    /**
     * Returns at once when fetching is not allowed; otherwise it queues the work on the executor
     * when called on the main looper, or runs it on the caller's thread.
     */
    public void fetchIqid(final Context context, boolean isAllowFetchQyid) {
        if (!isAllowFetchQyid) {
            Log.e("QyContext_IQSDK_NetworkProcessor", "fetchIqid not allow");
            return;
        }
        boolean isOnMainLooper = Looper.myLooper() == Looper.getMainLooper();
        if (isOnMainLooper) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchIqidSync(context);
                }
            });
        } else {
            fetchIqidSync(context);
        }
    }

    public final void fetchIqidSync(Context context) {
        long lastFetchTime = IqidStore.getLastFetchTime(context);
        int secInterval = IqidStore.getFetchIqidInterval(context);
        boolean isNeedRefreshQyid = IqidStore.isFetchNeedRefresh(context);
        // A request is due if nothing was ever fetched, if the stored interval in seconds has
        // passed, or if the server asked for a refresh. For example, with an interval of 3600 and
        // a last fetch 30 minutes ago, 1,800,000 ms is less than 3,600,000 ms, so no request is
        // made unless refresh is set. The 1000L keeps the multiplication in long, and abs also
        // catches a clock that has moved backwards.
        boolean isRequest =
                (lastFetchTime <= 0 ||
                        Math.abs(System.currentTimeMillis() - lastFetchTime) >= secInterval * 1000L) ||
                        isNeedRefreshQyid;

        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "fetchIqidSync#isNeedRefreshQyid:", isNeedRefreshQyid,
                    " isRequest:", isRequest, " secInterval:", secInterval);
        }

        if (isRequest) {
            requestInternal(context, secInterval);
            // OAID获取不成功，设置重试回调
            if (oaidEmpty) {
                // oaidEmpty was just set by buildBody inside requestInternal, so it reflects the
                // body that was actually sent.
                setRetryCallback(new RetryCallback(this, context, secInterval));
            } else {
                Logger2.e("QyContext_IQSDK_NetworkProcessor", "fetchIqidSync, has get OAID");
            }
        }
    }

    /**
     * Downloads at most once per calendar day. The fetch time is saved before the download starts,
     * so a download that fails is not tried again until the next day.
     */
    public void fetchOaidCert(final Context context) {
        long lastFetchTime = IqidStore.getLastFetchOaidCertTime(context);
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "fetchOaidCert:", lastFetchTime, " isToday:", DateUtils.isToday(lastFetchTime));
        }
        if (lastFetchTime > 0 && DateUtils.isToday(lastFetchTime)) {
            return;
        }
        final String url = CertificateHelper.buildCertificateUrl(context);
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "fetchOaidCert, url:", url);
        }
        if (context == null || TextUtils.isEmpty(url)) {
            Logger2.e("QyContext_IQSDK_NetworkProcessor", "fetchOaidCert return1");
            return;
        }

        // With cert checking on, a stored CRC that matches the current cert's MD5 (ignoring case)
        // means the cert already in place is current, so nothing is fetched.
        if (AppInfoUtil.isCertCheckEnabled(context)) {
            String oaidCrc = IqidStore.getOaidCertCrc(context);
            if (!TextUtils.isEmpty(oaidCrc) &&
                    oaidCrc.equalsIgnoreCase(CertificateHelper.getCertMd5(context))) {
                Logger2.v("QyContext_IQSDK_NetworkProcessor", "fetchOaidCert, host same");
                return;
            }
        }

        // The early return here also skips saving the fetch time, so a later call on the same day
        // can still try once this flag is cleared.
        if (oaidFetching) {
            Logger2.e("QyContext_IQSDK_NetworkProcessor", "fetchOaidCert return2");
            return;
        } else {
            oaidFetching = true;
        }
        IqidStore.saveLastFetchOaidCertTime(context, System.currentTimeMillis());

        boolean isOnMainLooper = Looper.myLooper() == Looper.getMainLooper();
        if (isOnMainLooper) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchOaidCertSync(context, url);
                }
            });
        } else {
            fetchOaidCertSync(context, url);
        }
    }

    /**
     * Keeps the content only when the response has code 0 and non-empty crc and content, the MD5
     * of the Base64-decoded content equals crc, and crc differs from the MD5 of the cert currently
     * loaded.
     */
    public final void fetchOaidCertSync(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder<>()
                    .setUrl(url).setMethod(HttpRequest.HttpMethod2.GET).build();
            HttpResponse response = httpClient.execute(request, null);
            if (response.isSuccessful() && !TextUtils.isEmpty(response.rawBody)) {
                JSONObject resultObject = new JSONObject(response.rawBody);
                if (Logger2.isDebug()) {
                    Logger2.log("QyContext_IQSDK_NetworkProcessor", "fetchOaidCertSync#result:", resultObject);
                }
                int code = resultObject.optInt("code");
                JSONObject dataObject = resultObject.optJSONObject("data");
                if (code == 0 && dataObject != null) {
                    String crc = dataObject.optString("crc");
                    String content = dataObject.optString("content");
                    if (TextUtils.isEmpty(crc) || TextUtils.isEmpty(content)) {
                        return;
                    }
                    String decodeBase64Content = CertCodec.decodeBase64(content);
                    String decodedCrc = Md5Util.md5(decodeBase64Content);
                    if (Logger2.isDebug()) {
                        Logger2.log("QyContext_IQSDK_NetworkProcessor", "fetchOaidCertSync, decodedCrc:", decodedCrc,
                                " decodeBase64Content:", decodeBase64Content);
                    }
                    if (crc.equalsIgnoreCase(decodedCrc) &&
                            !crc.equalsIgnoreCase(CertificateHelper.getCertMd5(context))) {
                        IqidStore.saveCertContent(context, content);
                        CertificateHelper.loadCertMd5(context);
                        if (Logger2.isDebug()) {
                            Logger2.i("QyContext_IQSDK_NetworkProcessor", "fetchOaidCertSync#saveCertContent");
                        }
                    }
                }
            } else {
                Logger2.e("QyContext_IQSDK_NetworkProcessor", "fetchOaidCertSync fail!");
            }
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        } finally {
            oaidFetching = false;
        }
    }

    /**
     * Besides building the encrypted, Base64 body from the model's string form, this sets
     * oaidEmpty, which fetchIqidSync reads right after requestInternal returns.
     */
    public final String buildBody(Context context) {
        IqidModel iqidModel = IqidModelFactory.create(context);
        oaidEmpty = TextUtils.isEmpty(iqidModel.A);
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "getBody#mIsOAIDEmpty:", oaidEmpty);
        }
        String content = iqidModel.toString();
        return CipherUtil.encryptBase64(content);
    }

    public final void reportError(Throwable e) {
        Log.e("QyContext_IQSDK_NetworkProcessor", e.getMessage(), e);
        ErrorReporter.report(e, "IQID-fetchIqid-error1", null);
    }

    /**
     * An empty iqid keeps the stored one, and an interval of zero or less keeps the stored
     * interval. The fetch time and refresh flag are always written, so even a bad response delays
     * the next request by the old interval.
     */
    public final void saveIqidResult(Context context, String iqid, int secInterval, int needRefreshValue) {
        // 记录本次的qyid和时间间隔等信息
        if (!TextUtils.isEmpty(iqid)) {
            IqidStore.saveCloudIqid(context, iqid);
        }
        if (secInterval > 0) {
            IqidStore.saveFetchIqidInterval(context, secInterval);
        }
        IqidStore.saveLastFetchTime(context, System.currentTimeMillis());
        IqidStore.saveFetchNeedRefresh(context, needRefreshValue);
        // An interval of 0 is not reported here, even though it was not saved above.
        if (TextUtils.isEmpty(iqid) || secInterval < 0) {
            String errorMsg = "iqid-response:iqid=" + iqid + ";" + "secInterval=" + secInterval;
            ErrorReporter.report(new IOException(errorMsg), "IQID-fetchIqid-error2", null);
            Log.e("QyContext_IQSDK_NetworkProcessor", errorMsg);
        }

        // Runs after every save, whether or not a new iqid arrived.
        DeviceIdManager.clearDeviceId(context);
    }

    /**
     * Blocking, so callers must be off the main looper. Only code A00000 with a data object counts
     * as success; a failed HTTP call, any other code, or unparsable JSON goes to reportError.
     */
    public final void requestInternal(Context context, int secInterval) {
        if (context == null) {
            Logger2.e("QyContext_IQSDK_NetworkProcessor", "requestInternal#context null");
            return;
        }
        String url = buildRequestUrl(context);
        String body = buildBody(context);
        Map<String, String> map = OaidHelper.buildOaidParams(context, "1");
        // The same OAID parameter map is reported before the request and, on success, again after
        // it, with diy_before_fetch set to 2 to mark the second report.
        ErrorReporter.report(new Exception("OAID-VALUE-BEFORE-QOS"), "OAID-VALUE-BEFORE-QOS", map);
        HttpRequest request = new HttpRequest.HttpRequestBuilder<>().setUrl(url)
                .setMethod(HttpRequest.HttpMethod2.POST)
                .setContentType("application/json", "utf-8", body).build();
        HttpResponse response = httpClient.execute(request, null);
        if (response.isSuccessful() && !TextUtils.isEmpty(response.rawBody)) {
            try {
                JSONObject resultObject = new JSONObject(response.rawBody);
                String code = resultObject.optString("code");
                JSONObject dataObject = resultObject.optJSONObject("data");
                if (Logger2.isDebug()) {
                    Logger2.log("QyContext_IQSDK_NetworkProcessor", "response:", resultObject);
                }
                if ("A00000".equals(code) && dataObject != null) {
                    String iqid = dataObject.optString("iqid");
                    // Falls back to the caller's interval when the response has no secInterval.
                    int s = dataObject.optInt("secInterval", secInterval);
                    int refreshValue = dataObject.optInt("refresh", 0);
                    saveIqidResult(context, iqid, s, refreshValue);
                    map.put("diy_before_fetch", "2");
                    ErrorReporter.report(new Exception("OAID-VALUE-AFTER-QOS"), "OAID-VALUE-AFTER-QOS", map);
                } else {
                    reportError(new IOException("illegal code from interface, code: " + code));
                }
            } catch (JSONException e) {
                reportError(e);
            }
        } else {
            reportError(response.error);
        }
    }

    /**
     * Synchronized, and clears the listener after running it, so each registered retry runs at
     * most once.
     */
    public synchronized void retryIfNeed() {
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "OaidCallback, retryIfNeed:",
                    (retryListener != null));
        }
        if (retryListener != null) {
            retryListener.retry();
            retryListener = null;
        }
    }

    public final void setRetryCallback(RetryListener retryListener) {
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "setRetryCallback:", retryListener);
        }
        this.retryListener = retryListener;
    }
}
