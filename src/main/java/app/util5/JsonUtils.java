package app.util5;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** * Json解析相关的的工具类 * */
public class JsonUtils {
    /** * 从Json对象中获取JsonArray */
    public static JSONArray optJsonArray(JSONObject jsonArray, String key) {
        JSONArray temp = null;
        // Null for a null object, an empty key, or a value under key that is not an array.
        if (jsonArray != null && !TextUtils.isEmpty(key)) {
            temp = jsonArray.optJSONArray(key);
        }
        return temp;
    }

    /** * 获取 json的 Double 值 * @param json json数据 * @param key 键值 */
    public static double optDouble(JSONObject json, String key, double defValue) {
        double temp = defValue;
        // A null object or empty key returns defValue without a lookup. org.json coerces numeric
        // strings, so {"k":"2.5"} gives 2.5.
        if (json != null && !TextUtils.isEmpty(key)) {
            temp = json.optDouble(key, defValue);
        }
        return temp;
    }

    /** * 获取 json的 int 值 * @param json json数据 * @param key 键值 */
    public static int optInt(JSONObject json, String key, int defValue) {
        int temp = defValue;
        if (json != null && !TextUtils.isEmpty(key)) {
            // org.json truncates numbers to int: {"k":12.7} gives 12. A non-numeric value gives
            // defValue.
            temp = json.optInt(key, defValue);
        }
        return temp;
    }

    /** * 获取 json的 long 值 * @param json json数据 * @param key 键值 */
    public static long optLong(JSONObject json, String key, long defValue) {
        long temp = defValue;
        if (json != null && !TextUtils.isEmpty(key)) {
            temp = json.optLong(key, defValue);
        }
        return temp;
    }

    /** * 从Json对象中获取JsonObject */
    public static JSONObject optJsonObject(JSONObject json, String key) {
        JSONObject temp = null;
        if (json != null && !TextUtils.isEmpty(key)) {
            temp = json.optJSONObject(key);
        }
        return temp;
    }
}
