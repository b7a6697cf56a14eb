package app.network2;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import pingback3.QosPingback;

/**
 * Performance figures (the launch cost and the timed network calls) sent as qos pingbacks, and
 * the ve that ties the pingbacks of one video play together.
 */
public class AnalyticsReporter {

    /** Sends one duration: its key and the milliseconds it took. */
    public static void reportDuration(String key, long millis) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("tm", String.valueOf(millis));
        QosPingback pingback = QosPingback.obtain();
        pingback.type = "duration";
        pingback.putParams(params).send();
    }

    /** The time from the application's start to the home page. */
    public static void reportLaunchCost(long millis) {
        reportDuration("launch", millis);
    }

    /** A new ve for a play of the video: the md5 of its id and the moment, unique per play. */
    public static String createSignature(String qipuId) {
        String seed = qipuId + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return seed;
        }
    }

    public static String getVe(String qipuId) {
        return createSignature(qipuId);
    }
}
