/*
 * Turns pingbacks into senders and runs them in the order they were created. POST pingbacks
 * flagged for merging are grouped by RequestKey, which combines base URL, default-params flag and
 * urgent flag. Each group gets one PostSender, or a CompressedPostSender if the group is urgent,
 * and the group's later pingbacks are appended to that sender. Other POST pingbacks each get their
 * own PostSender, and every non-POST pingback gets a SimpleGetSender.
 */
package pingback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

import util.log2.LogHelper;

public class PingbackRequestFactory {

    public static List<PingbackSender> createRequests(List<Pingback> pingbacks) {
        List<PingbackSender> requests = new LinkedList<>();
        // The map is created only when the first mergeable pingback appears.
        Map<RequestKey, PostSender> map = null;
        for (Pingback p : pingbacks) {
            if (p.isPost()) {
                if (p.isMerge()) {
                    if (map == null) {
                        map = new HashMap<>(2);
                    }
                    final RequestKey key = new RequestKey(p);
                    PostSender request = map.get(key);
                    if (request == null) {
                        PostSender sender;
                        // The urgent flag is part of the key, so every pingback in the group
                        // shares the choice made here for its first pingback.
                        if(RequestKey.isCompressible(key) ) {
                            sender = new CompressedPostSender(p);
                            LogHelper.debug("PingbackManager.PingbackRequestFactory", "compress sender");
                        }else {
                            sender = new PostSender(p);
                        }

                        // The sender takes the list position of its group's first pingback, and
                        // merged pingbacks that come later are sent from there.
                        map.put(key, sender);
                        requests.add(sender);
                    } else {
                        request.addPingback(p);
                    }
                } else {
                    requests.add(new PostSender(p));
                }
            } else {
                // A mergeable GET pingback is still sent alone; the warning is logged only when
                // debug logging is on.
                if (LogHelper.isDebugEnabled() && p.isMerge()) {
                    LogHelper.warn("PingbackManager.PingbackRequestFactory", "Invalid pingback: BATCH and GET, ", p);
                }
                requests.add(new SimpleGetSender(p));
            }
        }
        return requests;
    }

    public static void sendAll(List<Pingback> pingbacks, PingbackCallback callback) {
        for (PingbackSender request : createRequests(pingbacks)) {
            request.sendPingbacks(callback);
        }
    }

    public static class RequestKey {

        public final String key;
        public final boolean secure;
        public final boolean compressible;
        public final String url;

        public RequestKey(Pingback pingback) {
            url = pingback.getBaseUrl();
            this.secure = pingback.isAddDefaultParams();
            this.compressible = pingback.isUrgent();
            // Equality and hash code depend only on this string. For example, base URL "u",
            // default params on and not urgent give "u-true_false".
            this.key = this.url + "-" + this.secure + "_" + this.compressible;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof RequestKey)) return false;
            RequestKey otherKey = (RequestKey) other;
            return otherKey.key.equals(this.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
        public static boolean isCompressible(RequestKey requestKey) {
            return requestKey.compressible;
        }
    }

}
