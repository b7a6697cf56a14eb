package payparser;

import org.json.JSONObject;

import java.util.Iterator;

/** The cashier's answers: the top level's fields with those of its "data" object laid over them. */
class OrderJson {

    static JSONObject merged(byte[] data, String charset) throws Exception {
        if (data == null || data.length == 0) {
            return null;
        }
        JSONObject root = new JSONObject(new String(data, charset));
        JSONObject inner = root.optJSONObject("data");
        root.remove("data");
        if (inner != null) {
            Iterator<String> keys = inner.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                root.put(key, inner.get(key));
            }
        }
        return root;
    }
}
