/*
 * Appends query parameters to a URL, replacing the value of a key already present and adding the
 * rest at the end. appendParams wraps the text in a StringBuilder and calls appendParamsTo, which
 * rewrites existing keys and passes the remaining pairs to appendNewParams. appendNewParams places
 * a separator through appendQuerySeparator and writes the key=value pairs. Empty keys and null
 * values are skipped at both stages.
 */
package app.util6;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * 追加参数
     *
     * @param url   源链接
     * @param param 新参数
     * @return 新链接
     */

    public static String appendParams(String url, LinkedHashMap<String, String> param) {
        // A null URL or map returns the URL unchanged, which is null when url is null.
        if (url == null || param == null) {
            return url;
        }

        StringBuilder stringBuilder = new StringBuilder(url);
        return appendParamsTo(stringBuilder, param).toString();
    }

    /**
     * 讲数据附加到链接尾部
     *
     * @param url   源链接
     * @param param 数据
     * @return 附加后的链接
     */
    public static StringBuilder appendParamsTo(StringBuilder url, LinkedHashMap<String, String> param) {

        if (url == null || param == null || param.isEmpty()) {
            return url;
        }

        String orgin = url.toString();
        LinkedHashMap<String, String> newParams = new LinkedHashMap<>();
        String key;
        String value;
        for (Map.Entry<String, String> element : param.entrySet()) {
            key = element.getKey();
            value = element.getValue();

            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }

            // Matches the key when it follows one of '&', '|' or '?', together with its value up
            // to the next '&'. Every occurrence is replaced. Pattern.quote makes regex characters
            // in the key literal, and quoteReplacement keeps '$' and '\' in the value literal.
            // Example: "a?x=1&y=2" with {y=5, z=3} becomes "a?x=1&y=5" here, and z goes on to
            // newParams.
            Pattern r = Pattern.compile("([&|?]" + Pattern.quote(key) + "=)(?:[^&]*)");
            Matcher matcher = r.matcher(orgin);
            if (matcher.find()) {
                orgin = matcher.replaceAll("$1" + Matcher.quoteReplacement(value));
            } else {
                newParams.put(key, value);
            }
        }
        // Writes the rewritten text back into the caller's builder, which is then extended and
        // returned.
        url.replace(0, url.length(), orgin);
        return appendNewParams(url, newParams);
    }

    /**
     * 向链接末尾添加不存在的参数
     *
     * @param url   源链接
     * @param param 数据
     * @return 附加后的链接
     */
    public static StringBuilder appendNewParams(StringBuilder url, LinkedHashMap<String, String> param) {
        if (param == null || param.isEmpty() || url == null) {
            return url;
        }

        appendQuerySeparator(url);
        String key;
        String value;
        for (Map.Entry<String, String> element : param.entrySet()) {
            key = element.getKey();
            value = element.getValue();

            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }

            url.append(key).append("=");
            // Each pair ends in '&', and the final '&' is trimmed below. Values are written
            // without encoding.
            url.append(value).append("&");

        }

        // Removes the last '&', whether it came from the last pair or from the separator when
        // every entry was skipped.
        int i = url.length() - 1;
        if (i >= 0 && url.charAt(i) == '&') {
            url.deleteCharAt(i);
        }
        return url;
    }

    /**
     * 请检查URL是否有自带参数，如果有则先附加分隔符
     */
    public static StringBuilder appendQuerySeparator(StringBuilder sb) {
        if (sb == null) {
            return sb;
        }

        // With a '?' present, '&' is added unless the text already ends in '&' or '?'; with no
        // '?', one is added. So "a?x=1" becomes "a?x=1&" and "a" becomes "a?".
        int index = sb.indexOf("?");
        if (index >= 0) {
            char c = sb.charAt(sb.length() - 1);

            if (c != '&' && c != '?') {
                sb.append("&");
            }
        } else {
            sb.append("?");
        }
        return sb;
    }
}
