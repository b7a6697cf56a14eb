/*
 * Fills an Android Intent with extras drawn from routing data: path segments matched against a
 * template URL, query parameters, and registry parameter maps that a dynamic mapping may rename
 * and type. putAllExtras decides for each key whether to go through putTypedExtra, which converts
 * the string via ParamParser and falls back to zero or false when parsing fails. The methods that
 * return an Intent hand back the instance they were given, so calls can be chained on one Intent.
 * Failures while reading extras are logged through RouterLogger instead of thrown.
 */
package router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.registry.RegistryBean;

public final class IntentUtils {

    private static final String TAG = "QYRouter";

    /**
     * Any exception from the read, including a NullPointerException for a null intent, is logged
     * and becomes a null result.
     */
    public static String getStringExtra(Intent intent, String key) {
        String res = null;
        try {
            res = intent.getStringExtra(key);
        } catch (Exception e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return res;
    }

    /**
     * An empty key or type stores nothing. Type "string" and any unknown type store the raw value,
     * which may be null; type "int" with value "abc" stores int 0.
     */
    public static void putTypedExtra(String key, String value, String type, Intent intent) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case "int"    : intent.putExtra(key, ParamParser.valueIntOr(value,     0)); break;
            case "boolean": intent.putExtra(key, ParamParser.valueBooleanOr(value, false)); break;
            case "long"   : intent.putExtra(key, ParamParser.valueLongOr(value,    0)); break;
            case "float"  : intent.putExtra(key, ParamParser.valueFloatOr(value,   0)); break;
            case "double" : intent.putExtra(key, ParamParser.valueDoubleOr(value,  0)); break;
            case "string" : //fallthrough
            default:        intent.putExtra(key, value);
        }
    }

    /**
     * Keys found in mapping are stored under the mapped intent_param name with its type, and all
     * others go in as plain string extras; a key mapped to a null entry is dropped. Example:
     * params {rid: "42"} with rid mapped to intent_param "roomId" and type "long" yields extra
     * roomId = 42L. params must be non-null.
     */
    public static void putAllExtras(Map<String, String> params,
                                    Map<String, DynamicConfig.ParamMapping> mapping,
                                    Intent intent) {

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (mapping != null && mapping.containsKey(key)) {
                DynamicConfig.ParamMapping param = mapping.get(key);
                if (param != null) {
                    putTypedExtra(param.intent_param, entry.getValue(), param.type, intent);
                }
            } else {
                intent.putExtra(key, entry.getValue());
            }
        }
    }

    /**
     * The first read of any extra makes the extras bundle unpack, so a malformed bundle fails
     * inside this catch; the key read need not exist.
     */
    public static void guardIntentExtras(Intent intent) {
        // 触发一下Intent的extra，抛出的异常在这个环节处理掉
        if (null != intent) {
            try {
                intent.getStringExtra("fix_dos");
            } catch (RuntimeException e) {
                RouterLogger.error(TAG, "error=" + e);
            }
        }
    }

    /**
     * <p>
     * 依次解析path设置到intent中 规则
     * </p>
     *
     * @param schemeUrl 完整的scheme
     * @param urlForNative native url
     * @param intent 需要设置的intent
     * @return intent
     */

    public static Intent putPathParams(String schemeUrl, String urlForNative, Intent intent) {
        //解析组装intent，schemeUrl里是path模板，urlForNative里是真实的值，intent里设属性值
        List<String> templateLists = UrlUtils.getPathSegments2(schemeUrl);
        List<String> realLists     = UrlUtils.getPathSegments2(urlForNative);
        String key_start_with = ":";
        String key_pos_left = "{";
        String key_pos_right = "}";
        final char  int_sign = 'i';           // -> value          is int
        final char  long_sign = 'l';          // -> Ll value       is long
        final char  float_sign = 'f';         // -> 3.1f value     is float
        final char  double_sign = 'd';        // -> 3.1415926d     is double
        final char  char_sign = 'c';          // -> char value     is char

        // Each template segment is paired with the real segment at the same index, so urlForNative
        // needs at least as many segments as the template; segments not starting with ":" are
        // skipped.
        for (int i = 0; i < templateLists.size(); i++) {
            String pathName = templateLists.get(i);

            if (pathName.startsWith(key_start_with)) {
                // The key sits between "{" and "}", and the character right after ":" picks the
                // type: ":i{room}" against "42" stores int 42 under "room", while ":{name}" has
                // '{' at index 1 and falls to the string default.
                String key   = pathName.substring(pathName.indexOf(key_pos_left) + 1, pathName.indexOf(key_pos_right));
                char   value = pathName.charAt(1);
                String realValue = realLists.get(i);
                switch (value) {
                    case int_sign   : intent.putExtra(key, ParamParser.valueIntOr  (realValue, 0  )); break;
                    case long_sign  : intent.putExtra(key, ParamParser.valueLongOr (realValue, 0  )); break;
                    case float_sign : intent.putExtra(key, ParamParser.valueFloatOr(realValue, 0  )); break;
                    case double_sign: intent.putExtra(key, ParamParser.valueDoubleOr(realValue,0  )); break;
                    // An empty real segment stores a space char.
                    case char_sign  : intent.putExtra(key, !TextUtils.isEmpty(realValue) ? realValue.charAt(0)
                            : ' '); break;
                    case 's':
                        //fallthrough
                    default         : intent.putExtra(key, realValue);
                }
            }
        }
        return intent;
    }

    /**
     * <p>将自身的参数解析出来放到intent里 广义的参数 query part
     * </p>
     *
     * @param schemeUrl 完整的scheme
     * @param intent the intent
     * @return Intent
     */

    public static Intent putQueryParams(final String schemeUrl, Intent intent) {
        Map<String, String> params = UrlUtils.getParameters(schemeUrl);
        for (Map.Entry<String, String> entry: params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * 依据DynamicConfig的intent_param替换掉注册表里的参数名称
     * @param bean   注册表里的内容
     * @param config 动态配置的点
     * @param intent intent
     */

    public static Intent applyRegistryMapping(RegistryBean bean,
                                              DynamicConfig config,
                                              Intent intent) {
        // A null bean or config leaves the intent untouched.
        if (bean != null && config != null) {
            // The maps are applied in this order, so an extra name written by more than one map
            // keeps the value of the later map, with extraParams last.
            putAllExtras(bean.queryParams, config.mapping, intent);
            putAllExtras(bean.pathParams, config.mapping, intent);
            putAllExtras(bean.intentParams, config.mapping, intent);
            putAllExtras(bean.extraParams, config.mapping, intent);
        }

        return intent;
    }

    /**
     * 为Intent设置Data
     *
     * @param uri the uri
     * @param intent the intent
     * @return Intent
     */
    public static Intent setIntentData(Uri uri, Intent intent) {
        intent.setData(uri);
        return intent;
    }

    public static Intent putBundleExtras(Bundle bundle, Intent intent) {
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Whether some activity on the device answers the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        // A null context or intent counts as unresolvable.
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
