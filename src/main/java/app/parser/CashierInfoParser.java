package app.parser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.Attachment;
import app.cashier2.CashierResponse;
import app.cashier2.RechargeInfo;

/**
 * The cashier's reply to an order: named by its cashier type, it holds a RechargeInfo for the
 * "qidou" (coin recharge) cashier and a CashierResponse for every other.
 */
public class CashierInfoParser extends BaseParser<Attachment> {

    @Override
    public Attachment fromJson(JSONObject jo) {
        Attachment attachment = new Attachment();
        JSONObject data = jo.optJSONObject("data");
        attachment.name = data != null ? data.optString("cashier_type") : "";
        if ("qidou".equalsIgnoreCase(attachment.name) && data.optJSONObject("wallet_info") != null) {
            attachment.payload = new RechargeInfo(jo);
        } else {
            attachment.payload = new CashierResponse(jo);
        }
        return attachment;
    }
}
