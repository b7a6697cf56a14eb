package pingback;

import tracking.EventTracker;

/**
 * The pay pages' pingbacks: built up key by key and sent, or sent at once by their t (20 click,
 * 21 block, 22 page), rpage, block, rseat and mcnt; a null part is left out.
 */
public class PingbackBuilder {

    public static EventTracker.Builder create(String key, String value) {
        return EventTracker.newBuilder().add(key, value);
    }

    public static EventTracker.Builder of(String key, String value) {
        return create(key, value);
    }

    public static EventTracker.Builder put(String key, String value) {
        return create(key, value);
    }

    public static void send(String t, String rpage, String block, String rseat) {
        send(t, rpage, block, rseat, null);
    }

    public static void send(String t, String rpage, String block, String rseat, String mcnt) {
        EventTracker.Builder builder = EventTracker.newBuilder().add("t", t);
        String[][] parts = {{"rpage", rpage}, {"block", block}, {"rseat", rseat}, {"mcnt", mcnt}};
        for (String[] part : parts) {
            if (part[1] != null) {
                builder.add(part[0], part[1]);
            }
        }
        builder.send();
    }

    public static void trackClick(String t, String rpage, String block, String rseat) {
        send(t, rpage, block, rseat, null);
    }

    public static void trackClick(String t, String rpage, String block, String rseat, String mcnt) {
        send(t, rpage, block, rseat, mcnt);
    }

    public static void sendShow(String t, String rpage, String block, String rseat, String mcnt) {
        send(t, rpage, block, rseat, mcnt);
    }
}
