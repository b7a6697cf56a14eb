package config;

/**
 * A download's error code (kept in its channel id): a download starts with an empty code and
 * each failure sets one, so only an empty code is a success.
 */
public class HashUtils {

    public static boolean isSuccess(String code) {
        return code == null || code.isEmpty();
    }
}
