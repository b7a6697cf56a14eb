package imageutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.log3.Logger2;

/**
 * Load statistics of the image loaders: each loader reports the start and the result of a load
 * with its loader flag (256 legacy, 512 Fresco); the reporter counts successes and failures and
 * logs how long each load took. Requests are keyed by the url, or by its MD5 when needMd5Key is set.
 */
public class StatsReporter {
    private static final String TAG = "ImageStats";

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private final AtomicLong successCount = new AtomicLong();
    private final AtomicLong failureCount = new AtomicLong();
    private volatile boolean needMd5Key;

    /** Lower-case hex MD5 of the url; the name under which a url's data is cached. */
    public static String hashUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }

    public void setNeedMd5Key(boolean needMd5Key) {
        this.needMd5Key = needMd5Key;
    }

    public void onLoadStart(String url, int loaderFlag) {
        if (url != null) {
            startTimes.put(key(url, loaderFlag), System.currentTimeMillis());
        }
    }

    public void onLoadResult(String url, boolean success, int loaderFlag) {
        long count = (success ? successCount : failureCount).incrementAndGet();
        Long start = url == null ? null : startTimes.remove(key(url, loaderFlag));
        long cost = start == null ? -1 : System.currentTimeMillis() - start;
        Logger2.debug(TAG, "loader=", loaderFlag, " success=", success, " cost=", cost, " count=", count, " url=", url);
    }

    public void reportResult(String url, boolean success, int loaderFlag) {
        onLoadResult(url, success, loaderFlag);
    }

    private String key(String url, int loaderFlag) {
        return loaderFlag + ":" + (needMd5Key ? hashUrl(url) : url);
    }
}
