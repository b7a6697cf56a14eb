/*
 * Manages the mobile carrier's traffic-free plan state. It gets the user's identity from the
 * carrier, queries the order status, fetches the remaining-quota percentage, and caches the
 * results in files and shared preferences. A lazily created singleton holds the parsed order and
 * the old cache content. Static synchronized fields hold the threshold, the request throttle and
 * the in-flight flags that threads share. On success, requestUserId stores the identity and calls
 * requestOrderStatus; parseOrderStatus caches a valid order and, when it has a balance, calls
 * retrieveLeftPercentage, whose throttled fetch stores the percentage and product data and
 * notifies listeners. loadCachedOrder and loadConfig restore state; the clear methods wipe it.
 */
package app.traffic.cmcc;

import flow.BasePlugin;
import flow.FlowHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.qytraffic.utils.cmcc.SingerDemo;

import app.http.RequestManager;
import app.callback6.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

import network.NetworkUtils;
import app.stats4.DelayedSender;
import app.stats4.AbstractMessageViewHolder;
import app.stats4.DianFengDialog;
import app.stats4.StatsReporter;
import app.stats4.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import app.util7.LogUtil2;
import network.NetworkOperator;
import app.common.UrlHelper;
import app.common.FileCache;

import app.config8.Defaults;
import app.config8.OperatorSettings;
import app.obrerix.ParamsModel;
import app.obrerix.RequestTimeHelper;
import app.traffic.TrafficLeftData;
import trafficlog.TrafficLogger;
import app.tracking.OrderStatusHandler;

/**
 * 移动免流量相关的管理
 */
public class CmccFlowManager extends Defaults {

    /**
     * Created on first getInstance call under the class lock.
     */
    public static CmccFlowManager instance;

    /**
     * Last remaining-quota percentage, where -1 means unknown or cleared. It is written only
     * through updateTrafficThreshold, which also sends the notification.
     */
    public static int leftThreshold = -1;

    /**
     * Minimum gap between quota requests, 3 × 60 × 1000 = 180000 ms by default. loadConfig
     * replaces it with the switch value, which is given in minutes.
     */
    public static long requestInterval = 3 * 60 * 1000L;
    /**
     * Start time of the last fetchLeftPercentage call. The initial -1 makes the first throttle
     * check pass, because now minus -1 is far above any interval.
     */
    public static long lastRequestTime = -1L;
    /**
     * True while a delayed quota retry timer is pending, so retrieveLeftPercentage keeps at most
     * one scheduled at a time.
     */
    public static boolean retryScheduled;
    /**
     * Marks a user-ID request in flight. It is set before signing and cleared on every signing
     * failure and in both response callbacks.
     */
    public static boolean userIdRequesting;

    /**
     * Notification takes one of two paths. With notify true, listeners get a null bundle, and only
     * when the stored traffic-left data belongs to "cmcc". With notify false, a bundle with
     * operator, source and isLeft is always sent: a threshold of 35 gives isLeft true, while 0 or
     * -1 gives false.
     */
    public static synchronized void updateTrafficThreshold(int threshold, boolean notify) {
        leftThreshold = threshold;
        if (notify) {
            TrafficLeftData trafficLeftData = OperatorSettings.getTrafficLeftData();
            if (trafficLeftData != null && "cmcc".equals(trafficLeftData.getOperator())) {
                FlowHelper.notifyTrafficLeft(null);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("operator", "cmcc");
            bundle.putString("from", "plugin");
            bundle.putBoolean("isLeft", threshold > 0);

            FlowHelper.notifyTrafficLeft(bundle);
        }
    }

    public static synchronized void setRetryScheduled(boolean scheduled) {
        retryScheduled = scheduled;
    }

    public static synchronized void setLastRequestTime(long time) {
        lastRequestTime = time;
    }

    public static synchronized void setRequestInterval(long interval) {
        requestInterval = interval;
    }

    public static synchronized void setUserIdRequesting(boolean requesting) {
        userIdRequesting = requesting;
    }

    /**
     * The first argument serves both as a stage and as a result code. requestUserId passes 0
     * before sending, 1 when an identity arrives, 2 on a success without an identity, and -1 on
     * failures.
     */
    public static void reportUserIdRequest(int httpStatus, String msg, String requestFrom,
                                           String reqDuration, String userIdStatus) {
        Context context = OperatorSettings.getContext();
        Map<String, String> params = new HashMap<String, String>();
        params.put("oper", String.valueOf(2));
        params.put("bizname", "getUserId");
        params.put("http_stat", String.valueOf(httpStatus));
        params.put("http_err", msg); // 异常情况下填写
        params.put("request_from", requestFrom);
        params.put("req_dur", reqDuration);
        params.put("userid_status", userIdStatus);
        AbstractMessageViewHolder.send(context, "http://stats.example/v5/mbd/traffic", params);
    }

    /**
     * Locking on the class object means concurrent first callers all receive the same instance.
     */
    public static CmccFlowManager getInstance() {
        synchronized (CmccFlowManager.class) {
            if (instance == null) {
                instance = new CmccFlowManager();
            }
            return instance;
        }
    }

    /**
     * 查询订单状态信息
     */
    public void requestOrderStatus(final String orderId, final Context context) {
        // Returns silently for an empty order ID or a null context, with no callback and no stats.
        if (TextUtils.isEmpty(orderId) ||
                context == null) {
            return;
        }

        if (!BasePlugin.isRequestAllowed()) {
            Logger2.d("ObreRix_cmcc", "requestCMCCOrderStatusFromServer forbid!");
            return;
        }

        Logger2.log("ObreRix_cmcc", "requestCMCCOrderStatusFromServer>>>>>>>>>>");
        StringBuffer url = new StringBuffer("http://api.example/carrier/2.0/cmcc/package/order?");
        url.append("mob_code=").append(orderId);
        url.append("&province=").append(BasePlugin.getProvince());
        // The common parameters are appended to the buffer built above. realUrl is final so the
        // callbacks can log it.
        final String realUrl = UrlHelper.appendCommonParams(url).toString();
        Logger2.log("ObreRix_cmcc", "CMCC Flow Status url: ", realUrl);

        // The timestamp prefix pairs each request line in the traffic log with its response line.
        final String logPrefix = "%request% requestCMCCOrderStatusFromServer#" + System.currentTimeMillis() + ": ";
        RequestManager.getInstance().get(realUrl, new StringCallback() {
            @Override
            public void onError(Throwable throwable, int code, String error) {
                String strErr = code + ";" + error;
                Logger2.log("ObreRix_cmcc", "CMCC Flow Status Error Response: ", strErr);
                TrafficLogger.logRequest(logPrefix + realUrl, logPrefix + strErr);
                LogUtil2.logException(throwable);
            }

            @Override
            public void onSuccess(String s) {
                Logger2.log("ObreRix_cmcc", "CMCC Flow Status Response: ", s);
                TrafficLogger.logRequest(logPrefix + realUrl, logPrefix + s);
                // parseOrderStatus runs synchronously first, so cachedOrder is already updated
                // when the order handler receives the raw response.
                parseOrderStatus(context, s);

                OrderStatusHandler.getInstance().onOrderStatus(context, s);
            }
        });
    }

    public void requestUserId(final Context context, final int from) {
        // Returns early for a null context or while another user-ID request is still marked in
        // flight.
        if (context == null || isUserIdRequesting()) return;

        if (!BasePlugin.isRequestAllowed()) {
            Logger2.d("ObreRix_cmcc", "requestCMCCUserId forbid!");
            return;
        }

        // Gives up, reporting to stats, once DelayedSender says the request cap for this source
        // has been reached.
        if (DelayedSender.isOverMaxRequest(context, 3, from)) {
            StatsReporter.reportOverMaxRequest();
            return;
        }

        Logger2.log("ObreRix_cmcc", "requestCMCCUserId>>>>>>>>>>>");

        // Set only after the early exits above. Every later exit path must clear it again, or
        // requestUserId stays blocked.
        setUserIdRequesting(true);

        final String probeExpandParams = "";

        String channelId = "YOUR_CHANNEL_ID";
        String msgId = UUID.randomUUID().toString();
        String openType = "1"; //固定值
        String userId = ""; //传空串
        String message = ""; //传空串

        // TreeMap iterates keys in sorted order, so signing and verification see the parameters in
        // a stable key order.
        Map<String, Object> map = new TreeMap<String, Object>();
        map.put("channelId", channelId);
        map.put("msgId", msgId);
        map.put("openType", openType);
        map.put("expandParams", userId);
        map.put("userId", userId);
        map.put("message", message);

        String sign = null;
        try {
            // The verification result is only logged; the request continues whatever it returns.
            sign = SingerDemo.sign("YOUR_PRIVATE_KEY", map);
            Logger2.log("ObreRix_cmcc", "CMCC Flow 验证数字签名结果: ",
                SingerDemo.verify(sign, "MIIBtzCCASwGByqGSM44BAEwggEfAoGBAJibY4oqK086IGkXuAsQQPMtMUPtnXHmYrySsaFszGpl7uMKULmBj61ADf0p3nm/RcaoMrE6phUjoDvz1CVy5ry5xrcCCS4oeqJHfVps+nX0F5N4NxwD45GiGh86R9d8oEbdA8v4JrKFIRWjCOVzs5n0Wh7CCYXEMBT2GjBwSrldAhUAyKeXh9eQmNFsOmcovMb0ThA0LwECgYEAh5YsEmYOBxtvf0kjdtgCSMpmc84D0nuWCk5K6wIzRQZkUoUo0S7EoVbK6M+XJq4Sn2QWs21rlm/psXkjCX/a+EKmEdPflhf9o6bbmuR2YatEcf3vWeB1FZOKw2c/W1IwOZPdA/dgA1qDSfZJAvEMDMcT4ucZ8XLOJVM9xqEdcY8DgYQAAoGAaEELBciPK4RKyudkTuYx3SBXJDKc2TuEZ6XGowIwU7/MtzOpf1YtDthI6DDuABNIriVLi3g3elUCaTqIy3sdlmfxdHH776OjrgoZgFZvuaIcdMIlNtgpFLrVTr2LM76dECHui2duu+dQJ0udhqi7LnSV8tVA/ajB8oiAIv+ykdM=", map));
        } catch (UnsupportedEncodingException e) {
            // Each signing exception logs, clears the in-flight flag and aborts before any stats
            // report or network call.
            LogUtil2.logException(e);
            setUserIdRequesting(false);
            return;
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.logException(e);
            setUserIdRequesting(false);
            return;
        } catch (InvalidKeySpecException e) {
            LogUtil2.logException(e);
            setUserIdRequesting(false);
            return;
        } catch (InvalidKeyException e) {
            LogUtil2.logException(e);
            setUserIdRequesting(false);
            return;
        } catch (SignatureException e) {
            LogUtil2.logException(e);
            setUserIdRequesting(false);
            return;
        }

        StatsReporter.reportCmccRequest(from);

        // userid_status is 2 when no identity is stored yet and 1 when one already exists.
        String userIdStatus = "";
        if (TextUtils.isEmpty(OperatorSettings.getIdentity())) {
            userIdStatus = "2";
        } else {
            userIdStatus = "1";
        }

        // req_dur is -1 when no earlier request time was saved. Otherwise it is the hours since
        // that time, taken from the absolute difference so a clock set backwards still gives a
        // non-negative value.
        String reqDuration = "";
        long operTime = RequestTimeHelper.getOperRequestTime(1);
        if (operTime == -1) {
            reqDuration = "-1";
        } else {
            reqDuration = "" + RequestTimeHelper.toHours(Math.abs(System.currentTimeMillis() - operTime));
        }

        // Saved after the duration is read, so the next call measures from this attempt.
        RequestTimeHelper.saveOperRequestTime(1);
        // Status 0 records the attempt before any response arrives; the callbacks report the
        // outcome separately.
        reportUserIdRequest(0, "", "" + from, reqDuration, userIdStatus);

        String signStr = "";
        try {
            // Encoded so characters reserved in a query string survive. On an encoding failure
            // signStr stays empty and the request is still sent.
            signStr = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logException(e);
        }
        String url = "http://wap.cmpassport.com/openapi/wabpGetUseInfo?channelId=" + channelId + "&msgId=" + msgId + "&userId=" + userId + "&openType=" + openType + "&message=" + message + "&expandParams=" + probeExpandParams + "&sign=" + signStr;
        Logger2.log("ObreRix_cmcc", "CMCC Flow url: ", url);

        // Final copies let the anonymous callback capture these values for its result reports.
        final String statusCopy = userIdStatus;
        final String reqDurationCopy = reqDuration;
        final String logPrefix = "%request% requestCMCCUserId#" + System.currentTimeMillis() + ": ";
        RequestManager.getInstance().get(url, new StringCallback() {

            @Override
            public void onSuccess(String response) {
                Logger2.log("ObreRix_cmcc", "CMCC UserId Response: ", response);
                TrafficLogger.logRequest(logPrefix + url, logPrefix + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing resultcode defaults to "-1" and is reported as an invalid code.
                    String resultCode = json.optString("resultcode", "-1");
                    if ("0".equals(resultCode)) {
                        // The whole response is cached. getUserIdFromLocal later reads pcId from
                        // this file, and clearUserIdCache empties it.
                        FileCache.write(response, FileCache.getFile(context, "content_cache", "cmcc_flow").getPath());

                        // Only a non-empty pcId is stored and leads to the order-status query. An
                        // empty one is reported with status 2 and the raw response.
                        String identity = json.optString("pcId", "");
                        if (!TextUtils.isEmpty(identity)) {
                            OperatorSettings.setFallbackIdentity(identity);
                            requestOrderStatus(OperatorSettings.getIdentity(), context);

                            reportUserIdResult(1, "", "" + from, reqDurationCopy, statusCopy);

                        } else {
                            reportUserIdResult(2, response, "" + from, reqDurationCopy, statusCopy);
                        }
                    } else {
                        reportUserIdResult(-1, "resultcode invalid:" + resultCode, "" + from, reqDurationCopy, statusCopy);
                    }
                } catch (JSONException exception) {
                    LogUtil2.logException(exception);
                    reportUserIdResult(-1, "JSONException:" + exception.getMessage(), "" + from, reqDurationCopy, statusCopy);
                }

                // Cleared after every branch, JSON failure included, so a later requestUserId can
                // proceed.
                setUserIdRequestingFlag(false);
            }

            @Override
            public void onError(Throwable error, int code, String cause) {
                String strErr = code + ";" + cause;
                Logger2.log("ObreRix_cmcc", "CMCC UserId Error Response: ", strErr);
                LogUtil2.logException(error);
                // Cleared before the failure is reported, so a report error cannot leave the flag
                // stuck.
                setUserIdRequestingFlag(false);
                String str = "onErrorResponse without e";
                if (error != null) {
                    str = "onErrorResponse with e: " + error.getMessage();
                }

                reportUserIdResult(-1, str, "" + from, reqDurationCopy, statusCopy);
                TrafficLogger.logRequest(logPrefix + url, logPrefix + strErr);
            }
        });
    }

    /**
     * Gates run in order: request permission, mobile network, China Mobile operator, then the
     * throttle. Any failed gate returns with only a debug log.
     */
    public void retrieveLeftPercentage(final Context context) {
        if (context == null) return;

        if (!BasePlugin.isRequestAllowed()) {
            Logger2.d("ObreRix_cmcc", "retrieveCMCCTrafficLeftInPercentageFromServer forbid!");
            return;
        }

        if (!NetworkUtils.isMobileNetwork(OperatorSettings.getContext())) {
            Logger2.d("ObreRix_cmcc", "retrieveCMCCTrafficLeftInPercentageFromServer NOT Mobile!");
            return;
        }

        NetworkOperator networkOperator = DianFengDialog.getOperator(context);
        if (networkOperator != NetworkOperator.CHINA_MOBILE) {
            Logger2.d("ObreRix_cmcc", "retrieveCMCCTrafficLeftInPercentageFromServer NOT ChinaMobile!");
            return;
        }

        Logger2.log("ObreRix_cmcc", "retrieveCMCCTrafficLeftInPercentageFromServer>>>>>>");

        // Example: interval 180000 and last request at T. A call at T+60000 gives 60000 < 180000,
        // so the retry fires a full interval later at T+240000, not after the remaining 120000.
        if (System.currentTimeMillis() - getLastRequestTime() < getRequestInterval()) {
            Logger2.log("ObreRix_cmcc", "移动免流量剩余流量百分比请求，3分钟以内请求过");
            // 直接返回，并设置3分钟后发送请求
            if (!isRetryScheduled()) {
                setRetryScheduled(true);
                Logger2.log("ObreRix_cmcc", "设置3分钟后调用获取移动任我行剩余流量网络请求闹钟");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling its own timer lets the timer thread end. The flag is cleared
                        // before fetching so later throttled calls can schedule again. The fetch
                        // skips the gates and the throttle check.
                        timer.cancel();
                        setRetryScheduledFlag(false);
                        fetchLeftPercentageFrom(CmccFlowManager.this, context);
                        Logger2.log("ObreRix_cmcc", "触发->调用获取移动任我行剩余流量网络请求闹钟");
                    }
                }, CmccFlowManager.getRequestInterval());
            }
            return;
        }

        fetchLeftPercentage(context);
    }

    public final void fetchLeftPercentage(final Context context) {

        if (context == null) {
            return;
        }

        // Recorded before the network call, so the throttle counts from the request start and a
        // failed request still blocks retries for one interval.
        setLastRequestTime(System.currentTimeMillis());

        // The identity is concatenated unencoded and may be empty if none is stored.
        String url = "http://api.example/carrier/1.0/cmcc/leftquota?" + "mob_code=" + OperatorSettings.getIdentity();
        final String logPrefix = "%request% retrieveCMCCTrafficLeftInPercentageImp#" + System.currentTimeMillis() + ": ";

        final String realUrl = UrlHelper.appendCommonParams(new StringBuffer(url)).toString();
        Logger2.log("ObreRix_cmcc", "移动免流量剩余流量百分比接口URL: ", realUrl);
        RequestManager.getInstance().get(realUrl, new StringCallback() {
            @Override
            public void onError(Throwable throwable, int code, String error) {
                String strErr = code + ";" + error;
                Logger2.log("ObreRix_cmcc", "移动免流量剩余流量百分比接口异常: ", strErr);
                TrafficLogger.logRequest(logPrefix + realUrl, logPrefix + strErr);
            }

            @Override
            public void onSuccess(String s) {
                Logger2.log("ObreRix_cmcc", "移动免流量剩余流量百分比接口数据: ", s);
                TrafficLogger.logRequest(logPrefix + realUrl, logPrefix + s);


                // An empty body, a missing code or a missing threshold drops the response without
                // changing any stored state.
                if (TextUtils.isEmpty(s)) {
                    //数据出错
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code", -1);

                    if (code == -1) {
                        //数据出错
                        return;
                    }

                    int left = jsonObject.optInt("threshold", -1);
                    if (left == -1) {
                        return;
                    }

                    // Listeners are notified with a bundle before the percentage is persisted.
                    updateTrafficThreshold(left, false);

                    saveLeftPercentage(context, left);
                    String productId = jsonObject.optString("productId", "");
                    String productName = jsonObject.optString("product", "");
                    String tip = jsonObject.optString("left_value", "");

                    // A JSON null productId comes out of optString as the text "null". It is
                    // replaced by the same default ID that getProductId returns.
                    if (productId == null || "null".equals(productId)) {
                        productId = "100000000015";
                    }

                    saveProductId(context, productId);
                    saveProductName(context, productName);
                    saveTip(context, tip);

                } catch (JSONException e) {
                    LogUtil2.logException(e);
                }
            }
        });
    }

    /**
     * Only a response with code 0 changes state. The raw text goes to the new-order-status file,
     * the status from data is merged into the model built from params, and a valid model replaces
     * cachedOrder; an invalid one leaves the previous order in place. Any other code, or bad JSON,
     * changes nothing.
     */
    public final void parseOrderStatus(Context context, String server) {
        if (context == null || TextUtils.isEmpty(server)) {
            return;
        }

        try {

            JSONObject json = new JSONObject(server);
            int code = json.optInt("code", -1);

            JSONObject data = null;
            ParamsModel order;

            if (code == 0) {//success

                FileCache.write(server, FileCache.getFile(context, "content_cache", "cmcc_flow_new_order_status").getPath());

                data = json.optJSONObject("data");
                int status = -1;
                if (data != null) {
                    status = data.optInt("status", -1);
                }

                JSONObject parmas = json.optJSONObject("params");

                order = ParamsModel.fromJson(parmas);
                if (order != null) {
                    order.setStatus(status);
                }

                if (ParamsModel.isValid(order)) {
                    cachedOrder = order;

                    // Goes through retrieveLeftPercentage, so the network, operator and throttle
                    // gates still apply.
                    if (ParamsModel.hasBalance(order)) {
                        CmccFlowManager.getInstance().retrieveLeftPercentage(context);
                    }
                }

                // The legacy status file is emptied on success, and only when it has content,
                // which saves a needless write.
                File statusFile = FileCache.getFile(context, "content_cache", "cmcc_flow_status");
                String cache = FileCache.read(statusFile);
                if (!TextUtils.isEmpty(cache)) {
                    FileCache.write("", statusFile.getPath());
                }
            }

        } catch (JSONException e) {
            LogUtil2.logException(e);
            Logger2.log("ObreRix_cmcc", "CMCC Flow Status Response Exception: ", e.getMessage());
        }
    }

    public void saveProductName(Context context, String productName) {
        if (context == null) {
            return;
        }

        SharedPreferencesFactory.set(context, "key_cmcc_traffic_left_in_percentage_product", productName, "qy_traffic_plugin_sp");
    }

    public void saveProductId(Context context, String productId) {
        if (context == null) {
            return;
        }

        SharedPreferencesFactory.set(context, "key_cmcc_traffic_left_in_percentage_product_id", productId, "qy_traffic_plugin_sp");
    }

    public void saveTip(Context context, String tip) {
        if (context == null) {
            return;
        }

        SharedPreferencesFactory.set(context, "key_cmcc_traffic_left_in_percentage_tip", tip, "qy_traffic_plugin_sp");
    }

    /**
     * Skips the write when the stored value already matches. Percentages are stored under the same
     * key that clearLeftPercentage resets to -1.
     */
    public void saveLeftPercentage(Context context, int percent) {
        if (context == null) {
            return;
        }

        if (percent == getLeftPercentage(context)) {
            return;
        }

        SharedPreferencesFactory.putInt(context, "key_cmcc_traffic_left_in_percentage", percent, "qy_traffic_plugin_sp", true);
    }

    public String getProductName(Context context) {
        if (context == null) {
            return "";
        }

        return SharedPreferencesFactory.get(context, "key_cmcc_traffic_left_in_percentage_product", "", "qy_traffic_plugin_sp");
    }

    /**
     * The default product ID matches the fallback used in fetchLeftPercentage.
     */
    public String getProductId(Context context) {
        if (context == null) {
            return "100000000015";
        }

        return SharedPreferencesFactory.get(context, "key_cmcc_traffic_left_in_percentage_product_id", "100000000015", "qy_traffic_plugin_sp");
    }

    /**
     * Returns -1 when no percentage is stored or the context is null.
     */
    public int getLeftPercentage(Context context) {
        if (context == null) {
            return -1;
        }

        return SharedPreferencesFactory.getInt(context, "key_cmcc_traffic_left_in_percentage", -1, "qy_traffic_plugin_sp");
    }

    public String getTip(Context context) {
        if (context == null) {
            return "";
        }

        return SharedPreferencesFactory.get(context, "key_cmcc_traffic_left_in_percentage_tip", "", "qy_traffic_plugin_sp");
    }

    /**
     * Wipes both order files, the in-memory order and old content, the stored percentage (which
     * notifies with -1) and the identity.
     */
    public void clearAllCache(Context context, String from) {
        if (context == null) return;

        FileCache.write("", FileCache.getFile(context, "content_cache", "cmcc_flow_status").getPath());
        FileCache.write("", FileCache.getFile(context, "content_cache", "cmcc_flow_new_order_status").getPath());

        cachedOrder = null;
        oldCacheContent = null;

        clearLeftPercentage(context, from);
        clearUserIdCache(context, "clearCMCCAllCache");
        TrafficLogger.logEvent("%clear% clearCMCCAllCache from " + from);
    }

    public void clearUserIdCache(Context context, String from) {
        if (context == null) return;

        OperatorSettings.setFallbackIdentity("");
        FileCache.write("", FileCache.getFile(context, "content_cache", "cmcc_flow").getPath());

        TrafficLogger.logEvent("%clear% clearCMCCUserId from " + from);
    }

    public void clearLeftPercentage(Context context, String from) {
        // Stores -1 and passes it through updateTrafficThreshold with notify true, so listeners
        // hear of it only when the traffic-left data is this operator's.
        String info = "%clear% clearTrafficLeftInPercentage from " + from;

        Logger2.log("ObreRix_cmcc", info);
        TrafficLogger.logEvent(info);
        SharedPreferencesFactory.setInt(context, "key_cmcc_traffic_left_in_percentage", -1, "qy_traffic_plugin_sp");
        updateTrafficThreshold(-1, true);
    }

    /**
     * Reads pcId from the cached user-ID response. Returns an empty string when the file is empty,
     * the field is missing or the JSON fails to parse.
     */
    public String getUserIdFromLocal(Context context) {

        if (context == null) {
            return "";
        }

        Logger2.log("ObreRix_cmcc", "getCMCCUserIdFromLocal");
        String userId = "";
        String content = FileCache.readText(FileCache.getFile(context, "content_cache", "cmcc_flow"), null);
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                userId = jsonObject.optString("pcId", "");
                Logger2.log("ObreRix_cmcc", "getCMCCUserIdFromLocal:", userId);
            }
        } catch (JSONException e) {
            LogUtil2.logException(e);
        }

        return userId;
    }

    public ParamsModel cachedOrder;

    public ParamsModel getCachedOrder() {
        return cachedOrder;
    }

    public String oldCacheContent;

    /**
     * The old cache is used only when there is no new-format order. It yields a product ID only
     * for the listed IDs with status 1 or 2: "100000000060" with status 2 is returned, while the
     * same ID with status 3 gives null. A missing data object throws inside the try and also gives
     * null.
     */
    public final String getProductIdFromOldCache(Context context) {
        if (context == null) return null;
        if (getCachedOrder() != null) {
            return null;
        }

        Logger2.log("ObreRix_cmcc", "getCmccProductIdFromOldCache# content:" + oldCacheContent);
        try {
            if (!TextUtils.isEmpty(oldCacheContent)) {
                JSONObject json = new JSONObject(oldCacheContent);
                JSONObject data = json.getJSONObject("data");
                //status...
                int status = data.optInt("status", -1);
                //productId
                String productId = data.optString("productId", "");

                // 是否为已知套餐ID，且状态为1或2
                if (("100000000015".equals(productId)
                        || "100000000021".equals(productId)
                        || "100000000095".equals(productId)
                        || "100000000096".equals(productId)
                        || "100000000314".equals(productId)
                        || "100000000060".equals(productId)
                        || "100000000291".equals(productId)
                        || "100000000316".equals(productId)
                        || "100000000315".equals(productId))
                        && (status == 1 || status == 2)) {
                    Logger2.log("ObreRix_cmcc", "getCmccProductIdFromOldCache: " + productId);
                    return productId;
                }
            }
        } catch (JSONException e) {
            LogUtil2.logException(e);
        }

        return null;
    }

    public boolean hasProductId(Context context) {
        return !TextUtils.isEmpty(getProductIdFromOldCache(context));
    }

    /**
     * Type codes: 060 gives 401, 291 gives 402, 316 gives 403, 315 gives 404, any other listed ID
     * gives 400, and no old-cache product gives 0.
     */
    public int getProductTypeCode(Context context) {
        String productId = getProductIdFromOldCache(context);

        if (!TextUtils.isEmpty(productId)) {
            if ("100000000060".equals(productId)) {
                return 401;
            } else if ("100000000291".equals(productId)) {
                return 402;
            } else if ("100000000315".equals(productId)) {
                return 404;
            } else if ("100000000316".equals(productId)) {
                return 403;
            }
            //其他包
            return 400;
        }

        return 0;
    }

    /**
     * Restores an order the same way parseOrderStatus does, but without writing files or fetching
     * the quota. An invalid cached order keeps any existing cachedOrder.
     */
    public void loadCachedOrder(Context context) {
        if (context == null) return;

        try {
            String cache = FileCache.readText(FileCache.getFile(context, "content_cache", "cmcc_flow_new_order_status"), null);

            if (!TextUtils.isEmpty(cache)) {
                JSONObject json = new JSONObject(cache);
                JSONObject data = json.optJSONObject("data");
                ParamsModel order;

                int status = -1;
                if (data != null) {
                    status = data.optInt("status", -1);
                }

                JSONObject parmas = json.optJSONObject("params");

                order = ParamsModel.fromJson(parmas);
                if (order != null) {
                    order.setStatus(status);
                }

                if (ParamsModel.isValid(order)) {
                    cachedOrder = order;
                }
            }

        } catch (JSONException e) {
            LogUtil2.logException(e);
        }

        // The legacy content is loaded only when no new-format order exists, which matches the
        // guard in getProductIdFromOldCache.
        if (getCachedOrder() == null) {
            oldCacheContent = FileCache.readText(FileCache.getFile(context, "content_cache", "cmcc_flow_status"), null);
        }
    }

    public void loadConfig(Context context) {

        // Restores the stored percentage and notifies through the null-bundle path.
        int tmp = SharedPreferencesFactory.getInt(context, "key_cmcc_traffic_left_in_percentage", -1, "qy_traffic_plugin_sp");
        updateTrafficThreshold(tmp, true);

        // 轮询时间（分钟）
        String interval = BasePlugin.getSwitchValue(context, "key_traffic_switch_flow_cmcc_leftquota_interval");
        // The switch value is in minutes, so "5" becomes 300000 ms. A missing or non-numeric value
        // throws NumberFormatException and leaves the previous interval in place.
        try {
            int intervalNum = Integer.parseInt(interval);
            setRequestInterval(intervalNum * 60000);
        } catch (NumberFormatException e) {
            LogUtil2.logException(e);
        }
    }

    /**
     * True for a valid new-format order or for a recognised product with status 1 or 2 in the old
     * cache.
     */
    public boolean hasValidOrder(final Context context) {
        return ParamsModel.isValid(CmccFlowManager.getInstance().getCachedOrder())
                || CmccFlowManager.getInstance().hasProductId(context);
    }

    public static synchronized boolean isUserIdRequesting() {
        return userIdRequesting;
    }

    /**
     * Static pass-throughs that forward to the synchronized setters, the fetch and the stats
     * report; the timer and response callbacks call them.
     */
    public static void setRetryScheduledFlag(boolean retryScheduled) {
        CmccFlowManager.setRetryScheduled(retryScheduled);
    }

    public static void fetchLeftPercentageFrom(CmccFlowManager cmccFlowManager, Context context) {
        cmccFlowManager.fetchLeftPercentage(context);
    }

    public static void reportUserIdResult(int status, String msg, String from, String duration, String statusCopy) {
        reportUserIdRequest(status, msg, from, duration, statusCopy);
    }

    public static void setUserIdRequestingFlag(boolean userIdRequesting) {
        CmccFlowManager.setUserIdRequesting(userIdRequesting);
    }

    public static void parseOrderStatusFrom(CmccFlowManager cmccFlowManager, Context context, String s) {
        cmccFlowManager.parseOrderStatus(context, s);
    }

    /**
     * Synchronized getters pair with the synchronized setters, so the timer, the callbacks and the
     * callers all see the latest values.
     */
    public static synchronized int getLeftThreshold() {
        return leftThreshold;
    }

    public static synchronized long getLastRequestTime() {
        return lastRequestTime;
    }

    public static synchronized long getRequestInterval() {
        return requestInterval;
    }

    public static synchronized boolean isRetryScheduled() {
        return retryScheduled;
    }

    /** The current order, as FlowHelper reads it. */
    public ParamsModel getCmccModel() {
        return getCachedOrder();
    }

    /** An order status of a known package is kept in the old cache. */
    public boolean hasOrderStatusFromOldCache(Context context) {
        return hasProductId(context);
    }

    /** The init type of the old cached order: its package's type code. */
    public int getOldOrderStatus(Context context) {
        return getProductTypeCode(context);
    }

    /** Direct flow holds while a valid order, new or old, is kept. */
    public boolean isDirectFlowValid(Context context) {
        return hasValidOrder(context);
    }
}
