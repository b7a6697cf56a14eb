/*
 * Turns a raw byte reply into a model. parse decodes the bytes, logs the text at warning level
 * with the subclass's simple name, and hands it to parseJson. parseJson builds a JSONObject and
 * delegates to the subclass's fromJson. When fromJson leaves the model's text empty, the raw JSON
 * is stored there, so toString and later copies can reach the original reply. Empty input gives
 * null, as does malformed JSON, which is logged first.
 */
package app.base4;

import org.json.JSONException;
import org.json.JSONObject;

import log2.LogUtils2;
import network.ResultParser;
import util.StringUtils2;

public abstract class BaseParser<T extends BaseModel> extends JsonHelper implements ResultParser<T> {
    public final String simpleName = getClass().getSimpleName();

    public final String decodeBytes(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        String text = null;

        // An unsupported or null charset falls back to the platform default charset; running out
        // of memory leaves the result null.
        try {
            text = new String(data, charset);
        } catch (Exception e) {
            text = new String(data);
        } catch (OutOfMemoryError e) {
        }

        return text;
    }

    public abstract T fromJson(JSONObject jo);

    public final T parseJson(String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            T result = fromJson(jo);
            if (result != null) {
                if (StringUtils2.isEmpty(result.getText())) {
                    result.setText(json);
                }
            }
            return result;
        } catch (JSONException e) {
            LogUtils2.logThrowable(e);
        }
        return null;
    }

    @Override
    public T parse(final byte[] data, String charset) {
        String strJson = decodeBytes(data, charset);
        try {
            LogUtils2.logWarning("PayParsers", simpleName, "result = ", strJson);
        } catch (Exception e) {
            LogUtils2.logThrowable(e);
        }
        return parseJson(strJson);
    }
}
