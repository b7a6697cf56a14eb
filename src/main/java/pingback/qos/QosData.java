package pingback.qos;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One record of the pingback QoS counters: what was added, handled, sent, retried, dropped and how
 * long it took, over the time from startTime to endTime of one day (date). Records are stored as
 * JSON (QosSqliteDataSource) and summed per day before they are delivered.
 */
public class QosData {

    /** The row id in storage; -1 while not stored. */
    public long id = -1;
    public String date;
    public long startTime;
    public long endTime;

    public long addCount;
    public long handleCount;
    public long instantHandleCount;
    public long delayedHandleCount;
    public long sendCount;
    public long successCount;
    public long failureCount;
    public long discardCount;
    public long dropCount;
    public long retryCount;
    public long batchSuccessCount;
    public long batchFailCount;
    public int initialRetry;

    public long totalTime;
    public long timeCount;
    public long totalValue;
    public long valueCount;

    public long bytesSent;
    public long bytesReceived;
    public long batchCount;
    public long totalDuration;
    public int minTotal = Integer.MAX_VALUE;
    public int maxAverageDuration;

    public QosData() {
        startTime = System.currentTimeMillis();
        date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(startTime));
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Adds the counters of another record of the same day; the time span covers both. */
    public void merge(QosData other) {
        if (other == null) {
            return;
        }
        startTime = Math.min(startTime, other.startTime);
        endTime = Math.max(endTime, other.endTime);
        addCount += other.addCount;
        handleCount += other.handleCount;
        instantHandleCount += other.instantHandleCount;
        delayedHandleCount += other.delayedHandleCount;
        sendCount += other.sendCount;
        successCount += other.successCount;
        failureCount += other.failureCount;
        discardCount += other.discardCount;
        dropCount += other.dropCount;
        retryCount += other.retryCount;
        batchSuccessCount += other.batchSuccessCount;
        batchFailCount += other.batchFailCount;
        if (initialRetry <= 0) {
            initialRetry = other.initialRetry;
        }
        totalTime += other.totalTime;
        timeCount += other.timeCount;
        totalValue += other.totalValue;
        valueCount += other.valueCount;
        bytesSent += other.bytesSent;
        bytesReceived += other.bytesReceived;
        batchCount += other.batchCount;
        totalDuration += other.totalDuration;
        minTotal = Math.min(minTotal, other.minTotal);
        maxAverageDuration = Math.max(maxAverageDuration, other.maxAverageDuration);
    }

    /** Closes the record's time span now. */
    public void finish() {
        endTime = System.currentTimeMillis();
    }

    /** The counters as pingback parameters (names as in toJson). */
    public java.util.Map<String, String> toParams() {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        try {
            JSONObject json = toJsonObject();
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException ignored) {
        }
        return params;
    }

    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("date", date);
        json.put("start", startTime);
        json.put("end", endTime);
        json.put("add", addCount);
        json.put("handle", handleCount);
        json.put("instant", instantHandleCount);
        json.put("delayed", delayedHandleCount);
        json.put("send", sendCount);
        json.put("success", successCount);
        json.put("fail", failureCount);
        json.put("discard", discardCount);
        json.put("drop", dropCount);
        json.put("retry", retryCount);
        json.put("batch_success", batchSuccessCount);
        json.put("batch_fail", batchFailCount);
        json.put("init_retry", initialRetry);
        json.put("total_time", totalTime);
        json.put("time_count", timeCount);
        json.put("total_value", totalValue);
        json.put("value_count", valueCount);
        json.put("bytes_sent", bytesSent);
        json.put("bytes_received", bytesReceived);
        json.put("batch_count", batchCount);
        json.put("total_duration", totalDuration);
        json.put("min_total", minTotal);
        json.put("max_avg_duration", maxAverageDuration);
        return json;
    }

    /** The record that toJson wrote, or null for empty or unreadable text. */
    public static QosData fromJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            QosData data = new QosData();
            data.date = json.optString("date", data.date);
            data.startTime = json.optLong("start", data.startTime);
            data.endTime = json.optLong("end");
            data.addCount = json.optLong("add");
            data.handleCount = json.optLong("handle");
            data.instantHandleCount = json.optLong("instant");
            data.delayedHandleCount = json.optLong("delayed");
            data.sendCount = json.optLong("send");
            data.successCount = json.optLong("success");
            data.failureCount = json.optLong("fail");
            data.discardCount = json.optLong("discard");
            data.dropCount = json.optLong("drop");
            data.retryCount = json.optLong("retry");
            data.batchSuccessCount = json.optLong("batch_success");
            data.batchFailCount = json.optLong("batch_fail");
            data.initialRetry = json.optInt("init_retry");
            data.totalTime = json.optLong("total_time");
            data.timeCount = json.optLong("time_count");
            data.totalValue = json.optLong("total_value");
            data.valueCount = json.optLong("value_count");
            data.bytesSent = json.optLong("bytes_sent");
            data.bytesReceived = json.optLong("bytes_received");
            data.batchCount = json.optLong("batch_count");
            data.totalDuration = json.optLong("total_duration");
            data.minTotal = json.optInt("min_total", Integer.MAX_VALUE);
            data.maxAverageDuration = json.optInt("max_avg_duration");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
