package route.rule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import router.RouterLog;
import router.UrlUtils;

/**
 * Activity 规则配置校验
 */
public class ActivityRuleValidator extends ActivityRouteRule {

    /**
     * 1. 校验 url 是否为空
     * 2. 校验所有的 Key 规则是否符合规定 :k{key}
     * 3. 校验 url 中是否有重复的 key
     */
    public static boolean isActivityRuleValid(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLog.error("ActivityRouteRuleBuilder is ActivityRuleValide: url is empty!");
            return false;
        }

        // A key segment is a colon, an optional type letter from i, f, l, d or s, then letters or
        // digits in braces, e.g. :i{id} or :{name}.
        Pattern pattern = Pattern.compile(":[iflds]?\\{[a-zA-Z0-9]+\\}");
        List<String> segments = UrlUtils.getPathSegments2(url);
        List<String> keys = new ArrayList<>();
        for (String segment : segments) {
            // Segments without a leading colon are plain path parts and are not checked.
            if (segment.startsWith(":")) {
                if (!pattern.matcher(segment).matches()) {
                    RouterLog.error("the key format not match :%s", segment);
                    return false;
                } else {
                    // Duplicates are compared on the key name in braces, so :i{id} and :s{id} count
                    // as the same key.
                    String key = segment.substring(segment.indexOf('{') + 1, segment.length() - 1);
                    if (keys.contains(key)) {
                        RouterLog.error("the key is duplicated:%s", segment);
                        return false;
                    }
                    keys.add(key);
                }
            }
        }
        return true;
    }
}
