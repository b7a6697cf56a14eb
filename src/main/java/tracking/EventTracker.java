package tracking;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pingback3.ActPingback;

/**
 * The app's behaviour pingbacks: page, block and click events (t 22, 21, 20), play events
 * (t 1 start, 2 progress, 13 end) and app start, foreground, background and exit, each sent as
 * an act pingback with its parameters.
 */
public class EventTracker {

    public static final String T_CLICK = "20";
    public static final String T_BLOCK = "21";
    public static final String T_PAGE = "22";
    public static final String T_PLAY_START = "1";
    public static final String T_PLAY_PROGRESS = "2";
    public static final String T_PLAY_END = "13";

    public static Context context;

    public static void init(Context appContext, Object sdkConfig, Object authParam) {
        context = appContext.getApplicationContext();
    }

    /** A pingback's parameters, sent as one event. */
    public static class Builder {
        public final Map<String, String> params = new LinkedHashMap<>();

        public Builder add(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder put(String key, String value) {
            return add(key, value);
        }

        public Builder putAll(Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    add(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /** Renames a parameter, keeping its value. */
        public Builder mapKey(String from, String to) {
            if (params.containsKey(from)) {
                params.put(to, params.remove(from));
            }
            return this;
        }

        public Builder remove(String key) {
            params.remove(key);
            return this;
        }

        public void send() {
            sendAs(params.containsKey("t") ? params.get("t") : T_CLICK);
        }

        public void sendClick() {
            sendAs(T_CLICK);
        }

        public void sendBlock() {
            sendAs(T_BLOCK);
        }

        public void sendPage() {
            sendAs(T_PAGE);
        }

        public void sendAs(String t) {
            Map<String, String> values = new HashMap<>(params);
            values.put("t", t);
            ActPingback.obtain().putParams(values).send();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newEvent() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static void trackClick(String rpage, String block, String rseat) {
        newBuilder().add("rpage", rpage).add("block", block).add("rseat", rseat).sendClick();
    }

    public static void sendClick(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    public static void track(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    public static void e(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    public static void sendEvent(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    /** An event by its t, rpage, block and rseat; a null rseat is left out. */
    public static void sendPingback(String t, String rpage, String block, String rseat) {
        Builder builder = newBuilder().add("rpage", rpage).add("block", block);
        if (rseat != null) {
            builder.add("rseat", rseat);
        }
        builder.sendAs(t);
    }

    public static void trackShow(String rpage, String block) {
        newBuilder().add("rpage", rpage).add("block", block).sendBlock();
    }

    public static void trackBlock(String rpage, String block) {
        trackShow(rpage, block);
    }

    public static void sendShow(String rpage, String block) {
        trackShow(rpage, block);
    }

    /** An event given whole by its parameters (a click unless they name their t). */
    public static void track(Map<String, String> params) {
        newBuilder().putAll(params).send();
    }

    public static void sendPlayStart(Map<String, String> params) {
        newBuilder().putAll(params).sendAs(T_PLAY_START);
    }

    public static void reportPlayStart(Map<String, String> params) {
        sendPlayStart(params);
    }

    public static void reportPlayTick(Map<String, String> params) {
        newBuilder().putAll(params).sendAs(T_PLAY_PROGRESS);
    }

    public static void sendPlayEnd(Map<String, String> params) {
        newBuilder().putAll(params).sendAs(T_PLAY_END);
    }

    public static void reportPlayEnd(Map<String, String> params) {
        sendPlayEnd(params);
    }

    public static void trackDuration(Map<String, String> params) {
        sendPlayEnd(params);
    }

    public static void reportStart(boolean coldStart) {
        newBuilder().add("rpage", "app").add("block", "start").add("cold", coldStart ? "1" : "0").sendBlock();
    }

    public static void onAppForeground(boolean fromBackground) {
        newBuilder().add("rpage", "app").add("block", "foreground").add("resume", fromBackground ? "1" : "0").sendBlock();
    }

    public static void onAppBackground(int emailActiveStatus) {
        newBuilder().add("rpage", "app").add("block", "background").add("email_active", String.valueOf(emailActiveStatus)).sendBlock();
    }

    public static void reportExit(String userId) {
        newBuilder().add("rpage", "app").add("block", "exit").add("u", userId).sendBlock();
    }
}
