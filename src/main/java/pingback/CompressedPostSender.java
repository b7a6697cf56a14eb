/*
 * Posts a batch of pingbacks as one JSON body that states once each parameter whose value is the
 * same in every pingback. The parameter maps of all pingbacks are intersected by key, and only
 * keys with one agreed value are kept. Those go in the "cm" object, each pingback's remaining
 * parameters become one element of the "cu" array, and "cnt" holds the element count. Batches of
 * one, and batches with no shared key, fall back to PostSender's plain array. Before posting, the
 * byte sizes of the compressed body and of an estimated uncompressed body are reported to
 * QosMonitor together with the build time.
 */
package pingback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.pingback.Pingback;

import pingback.qos.QosMonitor;
import util.log2.LogHelper;

public class CompressedPostSender extends PostSender {

    private static final String FIELD_COMMON = "cm";
    private static final String FIELD_CUSTOM = "cu";
    private static final String FIELD_COUNT = "cnt";

    /**
     * This is the byte size of the body skeleton with an empty common object, no custom content
     * and an empty count, so adding the content lengths gives the full body size.
     */
    public static final int ENVELOPE_LENGTH = byteLength("{\"" + FIELD_COMMON + "\":{},\"" + FIELD_CUSTOM + "\":,\"" + FIELD_COUNT + "\":\"\"}");
    public static final int SEPARATOR_LENGTH = byteLength(",");
    public static final int EMPTY_OBJECT_LENGTH = byteLength("{}");
    public static final int EMPTY_ARRAY_LENGTH = byteLength("[]");

    /**
     * Uses the platform default charset, so multi-byte characters count as more than one.
     */
    public static int byteLength(String str) {
        return str.getBytes().length;
    }

    public CompressedPostSender(Pingback pingback) {
        super(pingback);
    }

    @Override
    public void sendBatched(List<Pingback> pingbacks, PingbackCallback callback) {
        boolean realTime = this.realtime;

        long start = System.nanoTime();

        int size = pingbacks.size();
        // If the size of pingbacks is equal to one, then using the super class sendBatched method is enough.
        if (size == 1) {
            super.sendBatched(pingbacks, callback);
            return;
        }

        Set<String> common = new HashSet<>();
        List<Map<String, String>> custom = new ArrayList<>(size);
        Map<String, String> map;
        for (Pingback pingback : pingbacks) {
            map = getExtraParams(pingback);
            // Pingbacks without parameters add no element, so count can be smaller than
            // pingbacks.size(), but all pingbacks are still posted below.
            if (map == null || map.isEmpty()) continue;
            // The first non-empty map seeds the key set, and each later map narrows it to the keys
            // that every map has.
            if (custom.isEmpty()) {
                common.addAll(map.keySet());
            } else {
                common.retainAll(map.keySet());
            }
            custom.add(map);
        }

        if (common.isEmpty() || custom.isEmpty()) {
            super.sendBatched(pingbacks, callback);
            return;
        }

        int count = custom.size();
        Map<String, String> scan = new HashMap<>(common.size());

        // Example: for {a=1,b=2} and {a=1,b=3}, common is {a,b}. The first map stores a=1 and b=2.
        // In the second map b differs, so b is dropped from both sets and only a=1 is shared.
        for (int i = 0; i < count; i++) {
            for (Map.Entry<String, String> param : custom.get(i).entrySet()) {
                String key = param.getKey();
                String value = null;
                try {
                    value = param.getValue();
                } catch (ClassCastException ex) {
                    LogHelper.error("PingbackManager.CompressPostSender", ex.getMessage());
                }
                // Null and empty values both count as "" and so are treated as equal.
                if (value == null) {
                    value = "";
                }

                if (!common.contains(key)) continue;

                String val = scan.get(key);
                if (val == null) {
                    scan.put(key, value);
                } else if (!val.equals(value)) {
                    common.remove(key);
                    scan.remove(key);
                }
            }
        }

        JSONStringer obj;
        String s;
        StringBuilder content = new StringBuilder("{").append("\"").append(FIELD_COMMON).append("\":");
        obj = toJsonString(scan);
        // If no common key kept a single value, scan is empty and "cm" is "{}", but the compressed
        // layout is still used.
        s = obj == null ? "{}" : obj.toString();
        content.append(s).append(",");
        // Only the bytes inside the braces are counted, because the envelope already includes
        // "{}".
        int commonLength = byteLength(s) - EMPTY_OBJECT_LENGTH;

        content.append("\"").append(FIELD_CUSTOM).append("\":[");

        int customLength = 0;
        for (int i = 0; i < count; i++) {
            map = custom.get(i);
            // These maps are the fresh copies made by getExtraParams, so removing the shared keys
            // leaves the pingbacks unchanged.
            map.keySet().removeAll(scan.keySet());
            if (!map.isEmpty() && (obj = toJsonString(map)) != null) {
                s = obj.toString();
            } else {
                s = "{}";
            }
            content.append(s).append(",");
            customLength += byteLength(s);
        }
        // Adds the commas between the array elements, which are count minus one.
        customLength += SEPARATOR_LENGTH * (count - 1);

        // Removes the comma after the last element, which always exists because count is at least
        // one at this point.
        content.deleteCharAt(content.length() - 1).append("],\"").append(FIELD_COUNT).append("\":\"").append(count).append("\"").append("}");

        String body = content.toString();

        long time = System.nanoTime() - start;
        // This equals the body's byte size: envelope, common contents, array brackets, elements
        // with their separators, and the digits of count.
        int length = ENVELOPE_LENGTH + customLength +
                EMPTY_ARRAY_LENGTH + commonLength + byteLength(String.valueOf(count));
        // Estimates the uncompressed size by adding the common contents and one comma back into
        // each of the count elements.
        int norContentLength = customLength +
                (commonLength + SEPARATOR_LENGTH) * count + EMPTY_ARRAY_LENGTH;

        // The ratio is compressed size per uncompressed size in thousandths of a percent. For
        // example, 600 and 1000 bytes give 60000. The long arithmetic keeps the multiplication
        // from overflowing an int.
        int ratio = (int) ((long) length * 100 * 1000 / norContentLength);

        // Dividing by 1000 turns nanoseconds into microseconds.
        QosMonitor.getInstance().recordBatch(count, norContentLength, length, (int) (time / 1000), ratio);

        postRequest(pingbacks, callback, body, realTime);
    }

    /**
     * Null values are written as "", and values containing '&' or '+' are URL-encoded through
     * encodeValue.
     */
    public final JSONStringer toJsonString(Map<String, String> map) {
        JSONStringer per = null;
        try {
            per = new JSONStringer().object();
            for (Map.Entry<String, String> p : map.entrySet()) {
                String key = p.getKey();
                String value = p.getValue();
                if (value == null) {
                    value = "";
                }
                per.key(key).value(encodeValue(value));
            }
            per.endObject();
        } catch(JSONException ex) {
            ex.printStackTrace();
        } catch (Throwable t) {
            LogHelper.error("PingbackManager.CompressPostSender", t.getMessage());
        }
        return per;
    }

    /**
     * Query parameters are copied first and regular parameters then overwrite any key they share.
     * A pingback without query parameters returns null and is left out of the custom list.
     */
    public final Map<String, String> getExtraParams(Pingback pingback) {
        if (pingback == null || pingback.getQueryParams() == null) return null;
        Map<String, String> result = new HashMap<>(pingback.getQueryParams());
        for (Map.Entry<String, String> param : pingback.getParams().entrySet()) {
            try {
                result.put(param.getKey(), param.getValue());
            } catch (ClassCastException ex) {
                LogHelper.error("PingbackManager.CompressPostSender", ex.getMessage());
            }
        }
        return result;
    }

}
