package tracker;

import java.util.HashMap;
import java.util.Map;

import tracking.EventTracker;

/**
 * The pay pages' pingbacks: clicks (t 20), block shows (21), page shows (22) and page stays
 * (30, with the time spent in ms as rtime), each with its rpage, block and rseat and any extra
 * parameters; a null part is left out.
 */
public class PayEventTracker {

    public static final String T_STAY = "30";

    public static Map<String, String> newParams() {
        return new HashMap<>();
    }

    public static Map<String, String> createParams() {
        return newParams();
    }

    public static void send(String t, String rpage, String block, String rseat, Map<String, String> extra) {
        EventTracker.Builder builder = EventTracker.newBuilder().putAll(extra);
        String[][] parts = {{"rpage", rpage}, {"block", block}, {"rseat", rseat}};
        for (String[] part : parts) {
            if (part[1] != null) {
                builder.add(part[0], part[1]);
            }
        }
        builder.sendAs(t);
    }

    public static void sendEvent(String t, String rpage, String block, String rseat, Map<String, String> extra) {
        send(t, rpage, block, rseat, extra);
    }

    public static void trackEvent(String t, String rpage, String block, String rseat, Map<String, String> extra) {
        send(t, rpage, block, rseat, extra);
    }

    public static void track(String t, String rpage, String block, String rseat, Map<String, String> extra) {
        send(t, rpage, block, rseat, extra);
    }

    public static void trackClick(String rpage, String block, String rseat) {
        send(EventTracker.T_CLICK, rpage, block, rseat, null);
    }

    public static void sendClick(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    public static void clickEvent(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    public static void recordClick(String rpage, String block, String rseat) {
        trackClick(rpage, block, rseat);
    }

    public static void trackShow(String rpage, String block) {
        send(EventTracker.T_BLOCK, rpage, block, null, null);
    }

    public static void trackBlock(String rpage, String block) {
        trackShow(rpage, block);
    }

    public static void blockShow(String rpage, String block) {
        trackShow(rpage, block);
    }

    public static void sendBlockShow(String rpage, String block) {
        trackShow(rpage, block);
    }

    public static void trackPageShow(String rpage) {
        send(EventTracker.T_PAGE, rpage, null, null, null);
    }

    public static void trackPage(String rpage) {
        trackPageShow(rpage);
    }

    public static void pageShow(String rpage) {
        trackPageShow(rpage);
    }

    /** Shows the page and returns when it started, for trackPageEnd. */
    public static long trackPageStart(String rpage) {
        trackPageShow(rpage);
        return System.currentTimeMillis();
    }

    /** The time spent on a page, in ms. */
    public static void trackStayTime(String rpage, long stayMillis) {
        Map<String, String> extra = newParams();
        extra.put("rtime", String.valueOf(stayMillis));
        send(T_STAY, rpage, null, null, extra);
    }

    public static void sendStayTime(String rpage, long stayMillis) {
        trackStayTime(rpage, stayMillis);
    }

    public static void pageStay(String rpage, long stayMillis) {
        trackStayTime(rpage, stayMillis);
    }

    public static void trackDuration(String rpage, long stayMillis) {
        trackStayTime(rpage, stayMillis);
    }

    /** The stay of a page entered at the given time (ms). */
    public static void trackPageEnd(String rpage, long startMillis) {
        trackStayTime(rpage, System.currentTimeMillis() - startMillis);
    }

    public static void trackPageStay(String rpage, long enterMillis) {
        trackPageEnd(rpage, enterMillis);
    }
}
