/*
 * Splits a URL into its part before the first "?" and a map of query parameters.
 */
package app.util4;

import java.util.HashMap;
import java.util.Map;

public class UrlParser {

    public static class ParsedUrl {
        public String baseUrl;
        public Map<String, String> params;
    }

    /**
     * Null or blank input leaves both fields null, and no "?" leaves params null. "page?a=1&b"
     * gives base "page" with a=1 and b="". Text after a second "?" is dropped, "a=1=2" keeps only
     * "1", a repeated name keeps its last value, and nothing is decoded.
     */
    public static ParsedUrl parseUrl(String url) {
        ParsedUrl parsedUrl = new ParsedUrl();

        if (url == null) {
            return parsedUrl;
        }

        url = url.trim();
        if (url.equals("")) {
            return parsedUrl;
        }

        String[] copiesUrl = url.split("\\?");
        parsedUrl.baseUrl = copiesUrl[0];

        if (copiesUrl.length == 1) {
            return parsedUrl;
        }

        String[] copiesParams = copiesUrl[1].split("&");
        parsedUrl.params = new HashMap<>();
        for (String param : copiesParams) {
            String[] nameAndValue = param.split("=");
            // 参数没有值时记为空字符串
            parsedUrl.params.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
        }

        return parsedUrl;
    }
}
