package app.router;

import com.iqiyi.ishow.utils.StringUtils;

import java.util.regex.Pattern;

public class SchemeUtils {

    public static Pattern ishowSchemePattern = Pattern.compile("^ishow://com\\.iqiyi\\.ishow.*$");
    public static Pattern melmetorSchemePattern = Pattern.compile("^qixiu://com\\.iqiyi\\.qixiu.*$");

    /**
     * Builds a one-field filter JSON. For example, ("a", "b") gives {"f":"a*b"}, ("a", "") gives
     * {"f":"a"}, and both empty give "".
     */
    public static String buildFilterJson(String key, String value) {
        if (StringUtils.isEmpty(key) && StringUtils.isEmpty(value)) {
            return "";
        } else if (StringUtils.isEmpty(value)) {
            return String.format("{\"f\":\"%s\"}", key);
        } else {
            return String.format("{\"f\":\"%s*%s\"}", key, value);
        }
    }


}
