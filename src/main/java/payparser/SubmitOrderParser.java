package payparser;

import com.google.gson.Gson;

import org.json.JSONObject;

import network.ResultParser;
import paymodel.PayConfig;

/**
 * The cashier's submit-order answer: its code and message, and under "data" the order it made and
 * the parameters of the pay step, each under its PayConfig field's name. Empty input gives null.
 */
public class SubmitOrderParser implements ResultParser<PayConfig> {

    @Override
    public PayConfig parse(byte[] data, String charset) throws Exception {
        JSONObject merged = OrderJson.merged(data, charset);
        return merged == null ? null : new Gson().fromJson(merged.toString(), PayConfig.class);
    }
}
