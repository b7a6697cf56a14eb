package cache;

import java.util.List;
import java.util.Map;

/**
 * The HTTP response cache of the request queue: entries by cache key, each a response's body and
 * headers with the time the server sent it.
 */
public interface Cache2 {

    void initialize();

    /** The entry under key, or null; optimizeConvert lets an implementation keep the body as text only. */
    ResponseExtra get(String key, boolean optimizeConvert);

    void put(String key, ResponseExtra entry);

    void remove(String key);

    /** One cached response. */
    class ResponseExtra {
        public byte[] data;
        public String text;
        public String contentType;
        public Map<String, List<String>> headers;
        public String etag;
        /** When the server sent the response (ms). */
        public long serverDate;

        /** Older than expiredTime (ms) since the server sent it; an expiredTime of 0 or less never expires. */
        public boolean isExpired(long expiredTime) {
            return expiredTime > 0 && System.currentTimeMillis() - serverDate > expiredTime;
        }
    }
}
