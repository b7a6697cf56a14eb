/*
 * Posts pingbacks that share a base URL as form-encoded JSON. sendPingbacks cuts the list into
 * slices of the configured batch size and passes each slice to sendBatched, which subclasses may
 * override. The default sendBatched turns each pingback into a JSON object and packs the objects
 * into arrays whose summed object sizes stay within half the maximum file bytes. postRequest adds
 * an rn parameter, records the list with QosMonitor, runs a POST without retry and hands the
 * response to deliverResult.
 */
package pingback;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.pingback.Pingback;

import app.pingback4.DeviceInfo2;
import app.pingback8.PingbackConfig;
import com.velreren.baselib.utils.StringCodec;
import network.HttpRequest;
import network.HttpResponse;
import network.StringBody;
import pingback.qos.QosMonitor;
import util.log2.LogHelper;

public class PostSender extends PingbackSender {

    public String url;
    public List<Pingback> pingbacks;
    /**
     * Taken from the first pingback only, and passed to setGlobalParams for every post this sender
     * makes.
     */
    public boolean realtime;

    public PostSender(Pingback p) {
        super();
        url = p.getBaseUrl();
        realtime = p.isGlobalParams();
        pingbacks = new LinkedList<>();
        pingbacks.add(p);
    }

    public void addPingback(Pingback p) {
        pingbacks.add(p);
    }

    @Override
    public final void sendPingbacks(PingbackCallback callback) {
        // With an empty base URL nothing is sent and the callback is never called.
        if (StringCodec.isEmpty(url)) return;

        int size = pingbacks.size();
        int maxBatchSize = PingbackConfig.getBatchSize();
        int start = 0, end;
        // Example: 25 pingbacks with a batch size of 10 give the slices [0,10), [10,20) and
        // [20,25).
        while(start < size) {
            end = start + maxBatchSize;
            if(end > size) end = size;
            // Sequential post requests to the same server no matter how many there are
            sendBatched(pingbacks.subList(start, end), callback);
            start = end;
        }
    }

    public void postRequest(List<Pingback> pkbList, PingbackCallback callback, String body, boolean realTime) {
        /* >>> Append `rn=` suffix >>> */
        String targetUrl = url;
        // The session key and the current millisecond make the rn value change from one post to
        // the next.
        String dataValue = DeviceInfo2.getSessionKeyValue() + "_" + System.currentTimeMillis();
        if (targetUrl.contains("?")) {
            targetUrl = targetUrl + "&rn=" + dataValue;
        } else {
            targetUrl = targetUrl + "?rn=" + dataValue;
        }
        /* <<< End appending >>> */

        QosMonitor.getInstance().recordDropList(pkbList);

        HttpRequest.RequestBuilder<Object> builder = newRequest()
                .url(targetUrl)
                .method(HttpRequest.HttpMethod2.POST)
                .enableRetry(false)
                .setGlobalParams(realTime)
                .responseType(Object.class);

        // The JSON is placed after "msg=" as it is, and only values that contain '&' or '+' were
        // encoded beforehand.
        String json = "msg=" + body;
        StringBody<Object> jsonBody = new StringBody<>(json, "application/x-www-form-urlencoded", StringBody.BodyType.STRING_BODY);
        builder.setBody(jsonBody);

        HttpResponse<Object> response = builder.build().execute();

        deliverResult(pkbList, response, callback);
    }

    public final JSONStringer toJsonBody(Pingback pingback) {
        // Query parameters overwrite regular parameters with the same key, and new keys are added
        // after them in order. Non-String values are logged and sent as "". The result is null
        // when there are no parameters or when writing the JSON fails.
        Map<String, Object> params = new LinkedHashMap<>(pingback.getParams());
        Map<String, String> queryParams = pingback.getQueryParams();
        if(queryParams != null && !queryParams.isEmpty()) {
            params.putAll(queryParams);
        }

        JSONStringer per = null;
        if(!params.isEmpty()) {
            try {
                per = new JSONStringer().object();
                for (Map.Entry<String, Object> p : params.entrySet()) {
                    String key = p.getKey();
                    String value = null;
                    try {
                        value = (String) p.getValue();
                    } catch (ClassCastException ex) {
                        LogHelper.error("PingbackManager.PingbackRequestPost", ex.getMessage());
                    }
                    if (value == null) {
                        value = "";
                    }
                    per.key(key).value(encodeValue(value));
                }
                per.endObject();
            } catch (JSONException ex) {
                LogHelper.errorThrowable("PingbackManager.PingbackRequestPost", ex);
                per = null;
            } catch (Throwable t) {
                LogHelper.error("PingbackManager.PingbackRequestPost", t.getMessage());
                per = null;
            }
        }

        return per;
    }

    // URL-encodes values that contain '&' or '+'
    public String encodeValue(String value) {
        // Values without '&' or '+' are left as they are.
        if(value.contains("&") || value.contains("+")) {
            value = StringCodec.encode(value);
        }
        return value;
    }

    public int getMaxBodySize() {
        return PingbackConfig.getMaxFileBytes() / 2;
    }

    private static final String TAG = "PingbackManager.PingbackRequestPost";

    public void sendBatched(List<Pingback> sublist, PingbackCallback callback) {
        if(sublist.isEmpty()) return;

        boolean realTime = this.realtime;
        int maxSize = getMaxBodySize();
        List<Pingback> currentBatch = new LinkedList<>();
        StringBuilder content = new StringBuilder("[");
        int totalLength = 0;
        JSONStringer per;
        for (Pingback pingback : sublist) {
            per = toJsonBody(pingback);
            if(per == null) {
                LogHelper.warn(TAG, "Empty parameter set found, Skipping...");
                continue;
            }
            String body = per.toString();
            int length = body.getBytes().length;
            // Without the debug flag, an oversized pingback is not dropped. Because of the flush
            // check below, it is posted in a batch of its own.
            if(LogHelper.isDebugFlag() && length > maxSize) {
                LogHelper.warn(TAG, "Content too large to be posted, dropping...",
                        "(expected: ", maxSize, ", actual: ", length, "), ", pingback);
                continue;
            }
            // Example with a limit of 1000: lengths 400 and 500 make 900. Adding 300 would reach
            // 1200, so the first two are posted and the third starts a new batch. Commas and
            // brackets are not counted in totalLength.
            if (!currentBatch.isEmpty() && totalLength + length > maxSize) {
                // Replaces the trailing comma with the closing bracket.
                content.deleteCharAt(content.length() - 1).append("]");
                // Post the collected
                postRequest(currentBatch, callback, content.toString(), realTime);
                // and start the other
                content = new StringBuilder("[");
                currentBatch = new LinkedList<>();
                totalLength = 0;
            }
            totalLength += length;
            currentBatch.add(pingback);
            content.append(body).append(",");
        }
        if(!currentBatch.isEmpty()) {
            content.deleteCharAt(content.length() - 1).append("]");
            postRequest(currentBatch, callback, content.toString(), realTime);
        }
    }
}
