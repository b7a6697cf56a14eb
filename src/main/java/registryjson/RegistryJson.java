package registryjson;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.registry.RegistryBean;

import java.util.Map;

/**
 * The registry form of a route: a JSON object {"biz_id", "biz_plugin", "encrypted", "biz_params":
 * {"biz_sub_id", "biz_params", "biz_dynamic_params", "biz_extend_params", "biz_statistics"}}, the
 * four inner params each a "k=v&k=v" list. parse reads it into a RegistryBean (biz_id as its
 * registerUrl, biz_plugin as className, biz_sub_id as action, the lists as query, path, intent and
 * extra params), toJson writes a bean back in the same form.
 */
public final class RegistryJson {

    private RegistryJson() {
    }

    /** The bean of a registry JSON text; null when the text is not a JSON object. */
    public static RegistryBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        RegistryBean bean = new RegistryBean();
        bean.sourceUrl = json;
        bean.registerUrl = object.optString("biz_id");
        bean.className = object.optString("biz_plugin");
        bean.encrypted = object.optString("encrypted");
        JSONObject params = object.optJSONObject("biz_params");
        if (params != null) {
            bean.action = params.optString("biz_sub_id");
            readPairs(params.optString("biz_params"), bean.queryParams);
            readPairs(params.optString("biz_dynamic_params"), bean.pathParams);
            readPairs(params.optString("biz_extend_params"), bean.intentParams);
            readPairs(params.optString("biz_statistics"), bean.extraParams);
        }
        return bean;
    }

    public static String toJson(RegistryBean bean) {
        JSONObject object = new JSONObject();
        try {
            object.put("biz_id", nullToEmpty(bean.registerUrl));
            object.put("biz_plugin", nullToEmpty(bean.className));
            if (!TextUtils.isEmpty(bean.encrypted)) {
                object.put("encrypted", bean.encrypted);
            }
            JSONObject params = new JSONObject();
            params.put("biz_sub_id", nullToEmpty(bean.action));
            params.put("biz_params", writePairs(bean.queryParams));
            params.put("biz_dynamic_params", writePairs(bean.pathParams));
            params.put("biz_extend_params", writePairs(bean.intentParams));
            params.put("biz_statistics", writePairs(bean.extraParams));
            object.put("biz_params", params);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    /** The same registration in the plain (not encrypted) form. */
    public static RegistryBean toLegacyBean(RegistryBean bean) {
        if (bean == null) {
            return null;
        }
        RegistryBean legacy = parse(toJson(bean));
        legacy.encrypted = "";
        legacy.sourceUrl = toJson(legacy);
        return legacy;
    }

    public static String toLegacyUrl(String json) {
        RegistryBean bean = parse(json);
        return bean == null ? json : toJson(toLegacyBean(bean));
    }

    private static void readPairs(String text, Map<String, String> into) {
        if (TextUtils.isEmpty(text) || into == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static String writePairs(Map<String, String> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (Map.Entry<String, String> entry : pairs.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(nullToEmpty(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
