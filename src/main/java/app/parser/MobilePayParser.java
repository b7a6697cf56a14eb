package app.parser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.ShareRequest;

/**
 * The answer to a phone-bill recharge order: "A00000" with either the H5 pay page's url, or the
 * order and sms token that the sms code is then confirmed with.
 */
public class MobilePayParser extends BaseParser<ShareRequest> {

    @Override
    public ShareRequest fromJson(JSONObject jo) {
        ShareRequest request = new ShareRequest();
        request.code = getString(jo, "code");
        request.message = getString(jo, "msg");
        JSONObject data = getJsonObject(jo, "data");
        if (data != null) {
            request.url = getString(data, "url");
            request.orderCode = getString(data, "order_code");
            request.smsToken = getString(data, "sms_token");
        }
        return request;
    }
}
