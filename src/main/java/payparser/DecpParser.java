package payparser;

import org.json.JSONObject;

import network.ResultParser;
import paymodel.DecpData;

/**
 * The bank's answer to a digital-currency payment: its code and message. Empty input gives null.
 */
public class DecpParser implements ResultParser<DecpData> {
    @Override
    public DecpData parse(byte[] data, String charset) throws Exception {
        if (data == null || data.length == 0) {
            return null;
        }
        JSONObject jo = new JSONObject(new String(data, charset));
        DecpData result = new DecpData();
        result.code = jo.optString("code");
        result.message = jo.optString("message", jo.optString("msg"));
        return result;
    }
}
